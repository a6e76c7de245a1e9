/*
 * Binds each ActivityEntity to an item_activity_list row by loading its img URL into the iv_img
 * ImageView with Glide, center-cropped and then given 8dp rounded corners. URLs ending in .gif
 * load as animated GIFs; all others load as static images.
 */
package com.zm.module.wifipal.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.common.util.ScreenUtils
import com.zm.module.wifipal.R
import com.zm.module.wifipal.data.ActivityEntity
import ext.CommonExt
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class ActivityHotAdapter : BaseQuickAdapter<ActivityEntity, BaseViewHolder>(
    R.layout.item_activity_list
) {
    override fun convert(holder: BaseViewHolder, item: ActivityEntity) {
        val view = holder.getView<ImageView>(R.id.iv_img)
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        CommonExt.load(view, item.img)

        val requestOptions = RequestOptions()
        // Converts the 8dp radius to pixels for the current screen density.
        val roundedCorners = RoundedCorners(ScreenUtils.dipToPx(8f))
        // Transforms run in order: CenterCrop first, then 8dp rounded corners on its result.
        requestOptions.transforms(CenterCrop(), roundedCorners)

        // The match ignores case, so both "a.gif" and "a.GIF" take the animated branch.
        if (item.img.endsWith(".gif", true)) {
            Glide.with(view.context)
                .asGif()
                .load(item.img)
                .apply(requestOptions)
                .into(view)
        } else {
            Glide.with(view.context)
                .load(item.img)
                .apply(requestOptions)
                .into(view)
        }
    }
}
