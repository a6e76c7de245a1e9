/*
 * Draws a horizontal progress bar as a filled rectangle starting at the left edge. onSizeChanged
 * records the view size, and setProgress stores a percentage and requests a redraw. onDraw then
 * fills that share of the width using a paint set up once in the constructors.
 */
package com.ixvevan.module.mine.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ixvevan.module.mine.R
import com.zm.common.BaseActivity

class ProgressView : View {
    private var width = 0
    private var height = 0

    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    private var paint: Paint? = null

    private fun initPaint() {
        paint = Paint()
        paint!!.isDither = true
        paint!!.isAntiAlias = true
        paint!!.strokeWidth = 10f
        paint!!.color = ContextCompat.getColor(BaseActivity.getCurrentActivity(), R.color.colorPrimary)
    }

    private var progress = 0

    override fun onDraw(canvas: Canvas){
        // Integer maths truncates the width: a width of 333 with progress 50 gives 16650 / 100 =
        // 166 pixels.
        canvas.drawRect(0f, 0f, (width * progress / 100).toFloat(), height.toFloat(), paint!!)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        width = w
        height = h
        super.onSizeChanged(w, h, ow, oh)
    }

    /**
     * The new color takes effect on the next draw, since this does not invalidate the view.
     */
    fun setColor(color: Int) {
        paint!!.color = color
    }

    fun setProgress(newProgress: Int) {
        progress = newProgress
        invalidate()

    }

}
