/*
 * Click handlers of the send-feedback screen and its photo dialog; they act through the fragment's
 * FeedBackEditViewModel or just close the dialog. Each dialog button dismisses the dialog before
 * it acts.
 */
package com.ixvevan.module.mine.component

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import com.ixvevan.module.mine.R
import com.ixvevan.module.mine.viewmodel.FeedBackEditViewModel
import com.lzy.imagepicker.ui.ImageGridActivity

/**
 * ViewModelProviders.of(fragment) returns the one instance kept for that fragment, so all
 * listeners here share the same photo and send state.
 */
private fun editViewModel(fragment: SendFeedBackFragment) =
    ViewModelProviders.of(fragment).get(FeedBackEditViewModel::class.java)

class ImageClickListener(private val fragment: SendFeedBackFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // The dialog whose buttons use the listeners below is built by the fragment.
        fragment.showPhotoDialog()
    }
}

/** Empty text is refused with a toast; otherwise the text and the photo's URL are sent. */
class SendClickListener(private val fragment: SendFeedBackFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val content = fragment.requireView().findViewById<EditText>(R.id.feedback_edit).text.toString()
        // isBlank also refuses text made only of spaces.
        if (content.isBlank()) ToastUtils.showToast("请输入反馈内容") else editViewModel(fragment).send(content)
    }
}

class ChoosePhotoClickListener(private val fragment: SendFeedBackFragment, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        // The picked image comes back through the fragment's onActivityResult with request code
        // 20.
        fragment.startActivityForResult(Intent(fragment.context, ImageGridActivity::class.java), 20)
    }
}

class DeletePhotoClickListener(private val fragment: SendFeedBackFragment, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        // Clears the kept URL, so a later send posts no photo.
        editViewModel(fragment).deleteImage()
    }
}

class CancelClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
