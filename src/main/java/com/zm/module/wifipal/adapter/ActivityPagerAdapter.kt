/*
 * Feeds a ViewPager carousel of activity banners. setData copies the entity list, and
 * instantiateItem builds a full-size ImageView for each page, loads its image with Glide and
 * attaches a click listener. With two or more entries the page count is Int.MAX_VALUE and
 * positions wrap with a modulo, which gives endless scrolling. The indicator count reports the
 * real list size, so the dots match the entries rather than the virtual pages.
 */
package com.zm.module.wifipal.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zm.module.wifipal.R
import com.zm.module.wifipal.data.ActivityEntity
import core.app.common.indicator.IndicatorAdapter
import core.app.module.wifi.adapter.ActivityClickListener
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ActivityPagerAdapter : PagerAdapter(), IndicatorAdapter {

    private val data = ArrayList<ActivityEntity>()

    /**
     * With 3 entries this reports Int.MAX_VALUE for looping, with 1 it reports 1 with no looping,
     * and with an empty list it reports 0 pages.
     */
    override fun getCount(): Int {
        return when {
            data.size > 1 -> Int.MAX_VALUE
            data.size == 1 -> data.size
            else -> 0
        }
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    /**
     * POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged, so new
     * data replaces the old images.
     */
    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Maps a virtual position onto the real list: position 7 with 3 entries picks data[1].
        val entity = data[position % data.size]
        val imageView = ImageView(container.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        val link = entity.link
        val img = entity.img
        
        val requestOptions = RequestOptions()
        // DATA caches the original downloaded bytes rather than transformed results.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        
        if (img.endsWith(".gif", true)) {
            Glide.with(imageView.context)
                .asGif()
                .load(img)
                .apply(requestOptions)
                .into(imageView)
        } else {
            Glide.with(imageView.context)
                .load(img)
                .apply(requestOptions)
                .into(imageView)
        }
        
        imageView.setOnClickListener(ActivityClickListener(link, imageView, entity))
        container.addView(imageView)
        return imageView
    }

    fun setData(entities: List<ActivityEntity>?) {
        // List != compares contents, so passing an equal list, or null, skips the clear and the
        // refresh.
        if (entities != null && data != entities) {
            data.clear()
            data.addAll(entities)
            notifyDataSetChanged()
        }
    }

    override fun indicatorCount(): Int {
        // A single banner reports 0 indicators, so no dots are shown for it.
        return if (data.size > 1) data.size else 0
    }

    override fun indicatorDrawable(position: Int): Int {
        return R.drawable.selector_activity_indicator
    }
}
