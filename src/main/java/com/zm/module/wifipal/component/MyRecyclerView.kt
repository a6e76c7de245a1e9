/*
 * RecyclerView that watches vertical drags in dispatchTouchEvent. When the list's top edge sits
 * lower on screen than a threshold height and the finger moves upward, it lets the parent
 * intercept touches again. It also keeps a lazily created id-to-view cache for findViewById
 * lookups.
 */
package com.zm.module.wifipal.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zm.module.wifipal.R
import kotlin.math.abs
import kotlin.math.ceil

//增加物理滑动体验，依据当前滑动方向重置Parent滑动监听状态
class MyRecyclerView : RecyclerView {
    private var viewCache: HashMap<Int?, View?>? = null
    private var downX = 0f
    private var downY = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.dispatchTouchEvent(ev)
        // Threshold from the dp_98 dimension resource, rounded up to whole pixels.
        val height = ceil(context.resources.getDimension(R.dimen.dp_98)).toInt()
        val location = IntArray(2)
        // location[1] holds the view's top Y coordinate on screen, and it is compared with the
        // threshold below.
        getLocationOnScreen(location)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val offset = ev.y - downY
                // Drags under 10 px from the down point go straight to onTouchEvent and skip child
                // dispatch; for example, downY 200 with y 195 gives offset -5.
                if (abs(offset) < 10) {
                    return super.onTouchEvent(ev)
                }
                // A negative offset means the finger moved up. With the top at 300 px and a
                // threshold of 294 px, an upward drag returns interception to the parent.
                if (height < location[1] && offset < 0) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A null findViewById result is stored but looked up again on the next call, because null
        // entries fail the cache check.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearCache() {
        viewCache?.clear()
    }
}
