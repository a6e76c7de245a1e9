/*
 * Draws a coloured line below each RecyclerView item.
 */
package com.zm.common.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A divider of the given colour and height (px) under each item. */
class ColorDividerItemDecoration(color: Int, private val heightPx: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Reserves heightPx below every item, the last one included, so onDraw has room to paint.
        outRect.set(0, 0, 0, heightPx)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            // Uses each child's bottom edge as laid out, and spans the width between the parent's
            // left and right padding.
            val bottom = parent.getChildAt(i).bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), bottom, (parent.width - parent.paddingRight).toFloat(), bottom + heightPx, paint)
        }
    }
}
