/*
 * Horizontal row of dot views that mark pager pages. setPageCount rebuilds one dot per page and
 * highlights the first, and setSelectedPage moves the highlight and logs an analytics event with
 * the 1-based page number. Dot size and margin are given in dp and converted to pixels once during
 * init. A lazy id-to-view cache works like the one in MyRecyclerView.
 */
package com.zm.module.wifipal.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.zm.module.wifipal.R
import core.app.module.wifi.component.DimenUtils
import tracking.Analytics

class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var indicators: MutableList<View>? = null
    /**
     * Holds 25 dp until init runs and the pixel value after that.
     */
    private var indicatorSize = 25
    private var indicatorMargin = 0
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Shadows View.context; it is assigned in init before any dots are created.
     */
    private lateinit var context: Context


    init {
        // The init block runs after the property initializers, so indicatorSize already holds 25
        // when it is converted.
        init(context)
    }

    private fun init(ctx: Context) {
        context = ctx
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        indicatorSize = DimenUtils.dpToPx(context, indicatorSize)
        indicatorMargin = DimenUtils.dpToPx(context, indicatorMargin)
    }

    /**
     * 设置显示页数
     */
    fun setPageCount(count: Int) {
        // A count of 0 or 1 returns early and leaves any previously built dots in place.
        if (count <= 1) {
            return
        }
        if (indicators == null) {
            indicators = ArrayList()
        } else {
            indicators!!.clear()
            removeAllViews()
        }
        // All dots share this single LayoutParams instance.
        val indicatorParams = LinearLayout.LayoutParams(indicatorSize, indicatorSize)
        indicatorParams.setMargins(
            indicatorMargin,
            indicatorMargin,
            indicatorMargin,
            indicatorMargin
        )
        for (i in 0 until count) {
            val indicator = View(context)
            indicator.setBackgroundResource(R.drawable.walk_page_indicator_bg)
            addView(indicator, indicatorParams)
            indicators!!.add(indicator)
        }
        // Only the first dot starts highlighted; for example, a count of 3 gives one active dot
        // and two inactive dots.
        if (indicators!!.size > 0) {
            indicators!![0].setBackgroundResource(R.drawable.walk_page_indicator_act)
        }
    }

    /**
     * Null resets every dot to inactive. A position outside the list highlights nothing and logs
     * nothing; position 2 highlights the third dot and logs "3".
     */
    fun setSelectedPage(position: Int?) {
        val indicatorList = indicators ?: return
        for (i in 0 until indicatorList.size) {
            if (position == null || i != position) {
                indicatorList[i].setBackgroundResource(R.drawable.walk_page_indicator_bg)
            } else {
                indicatorList[i].setBackgroundResource(R.drawable.walk_page_indicator_act)
                Analytics.track("user_action", listOf(
                    "null",
                    "index_hotcampaign",
                    "null",
                    "null",
                    (position + 1).toString()
                ))
            }
        }
    }
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // Caches lookups by id the same way as MyRecyclerView, so a null result is looked up again
        // on the next call.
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
