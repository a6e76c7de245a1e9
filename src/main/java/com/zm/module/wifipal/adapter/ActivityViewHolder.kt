/*
 * Holds a list row for an ActivityEntity and looks up its iv_img ImageView once, at construction.
 */
package com.zm.module.wifipal.adapter

import android.view.View
import android.widget.ImageView
import com.zm.common.adapter.ItemViewHolder
import com.zm.module.wifipal.R
import com.zm.module.wifipal.data.ActivityEntity

class ActivityViewHolder(itemView: View) : ItemViewHolder<ActivityEntity>(itemView) {
    var imageView: ImageView = itemView.findViewById(R.id.iv_img)
}
