/*
 * Connects the feedback LiveData to the screens: FeedBackObserver fills FeedBackFragment's list,
 * SendFeedBackObserver mirrors the photo state or the finished send on SendFeedBackFragment, and
 * FeedBackEditClickListener stacks the send screen, found by ARouter path, over the current
 * fragment. Both observers reach views through requireView, so they may only receive values while
 * their fragment's view exists.
 */
package com.ixvevan.module.mine.component

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvevan.module.mine.R
import com.ixvevan.module.mine.model.FeedBackEditEntity
import com.ixvevan.module.mine.model.FeedBackListEntity
import com.ixvevan.module.mine.viewmodel.FeedBackEditViewModel
import com.zm.common.BaseActivity
import ext.CommonExt

class FeedBackObserver(private val fragment: FeedBackFragment) : Observer<FeedBackListEntity> {
    override fun onChanged(value: FeedBackListEntity) {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.feedback_list)
        // The adapter is attached on the first value only; later values just replace its rows.
        if (list.adapter == null) list.adapter = fragment.adapter
        fragment.adapter.setList(value.list)
    }
}

/**
 * Shows the send screen over the shown screen in the same activity; back shows the help screen
 * again, whose onHiddenChanged reloads the shared list.
 */
object FeedBackEditClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // Uses whichever BaseActivity was created or resumed last.
        val fm = BaseActivity.getCurrentActivity().supportFragmentManager
        val send = ARouter.getInstance().build("/module_mine/index/feedback_send").navigation() as Fragment
        // Hiding keeps the help fragment and its state alive, and the back-stack entry lets back
        // remove the send screen and show the help screen again; the !! requires a fragment
        // already in android.R.id.content.
        fm.beginTransaction().hide(fm.findFragmentById(android.R.id.content)!!)
            .add(android.R.id.content, send).addToBackStack(null).commit()
    }
}

class SendFeedBackObserver(private val fragment: SendFeedBackFragment) : Observer<FeedBackEditEntity> {
    override fun onChanged(value: FeedBackEditEntity) {
        // A finished send closes the screen and skips the photo fields.
        if (value.action == FeedBackEditViewModel.ACTION_SENT) {
            ToastUtils.showToast("反馈成功")
            fragment.requireActivity().onBackPressed()
            return
        }
        // Other actions carry the photo state: a set photo brings its local path and URL, a delete
        // brings empty strings and so the default image.
        fragment.imagePath = value.imgpath
        val image = fragment.requireView().findViewById<ImageView>(R.id.image)
        if (value.imgUrl.isEmpty()) image.setImageResource(R.drawable.default_image) else CommonExt.load(image, value.imgUrl)
    }
}
