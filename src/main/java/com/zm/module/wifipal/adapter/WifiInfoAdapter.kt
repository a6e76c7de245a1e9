/*
 * Fills each item_wifi row of the Wi-Fi list with its network's SSID through BaseQuickAdapter.
 */
package com.zm.module.wifipal.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvevan.wifipal.component.WifiBean
import com.zm.module.wifipal.R

class WifiInfoAdapter : BaseQuickAdapter<WifiBean, BaseViewHolder>(R.layout.item_wifi) {
    override fun convert(holder: BaseViewHolder, item: WifiBean) {
        holder.setText(R.id.wifiNameTv, item.ssid)
    }
}
