/*
 * Binds each feedback message to item_feedback: its text and time, plus its picture, which
 * CommonExt loads only when img_url is non-empty.
 */
package com.ixvevan.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvevan.module.mine.R
import com.ixvevan.module.mine.model.FeedBackMessageEntity
import ext.CommonExt

class FeedBackAdapter : BaseQuickAdapter<FeedBackMessageEntity, BaseViewHolder>(R.layout.item_feedback) {
    override fun convert(holder: BaseViewHolder, item: FeedBackMessageEntity) {
        holder.setText(R.id.feedback_content, item.content)
        holder.setText(R.id.feedback_time, item.created_at)
        // The visibility is set both ways on every bind, so a recycled row never keeps the
        // previous item's picture.
        holder.setGone(R.id.feedback_img, item.img_url.isEmpty())
        if (item.img_url.isNotEmpty()) CommonExt.load(holder.getView(R.id.feedback_img), item.img_url)
    }
}
