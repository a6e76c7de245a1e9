/*
 * Holds the send screen's state in one LiveData: a picked photo is uploaded and its URL kept, a
 * delete clears it, and send posts the text with the kept URL. Observers tell the cases apart by
 * the action field.
 */
package com.ixvevan.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvevan.module.mine.model.FeedBackEditEntity
import com.ixvevan.module.mine.model.FeedBackMessageEntity
import com.lzy.imagepicker.bean.ImageItem
import com.zm.common.net.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

/** feedBackResult's action: ACTION_IMAGE_SET, ACTION_IMAGE_DELETED or ACTION_SENT. */
class FeedBackEditViewModel : ViewModel() {
    /**
     * Also the only store of the photo URL that send reads.
     */
    val feedBackResult = MutableLiveData<FeedBackEditEntity>()

    /** Uploads the picked file; the server answers its URL. */
    fun setImage(item: ImageItem) {
        GlobalScope.launch(Dispatchers.IO) {
            // The file's raw bytes form the POST body; a failed upload or an answer without data
            // posts nothing, so the previous photo stays.
            ApiClient.post<String>("api/upload", File(item.path).readBytes())?.data?.let {
                feedBackResult.postValue(FeedBackEditEntity(it, item.path, ACTION_IMAGE_SET))
            }
        }
    }

    fun deleteImage() {
        // setValue, so it must be called on the main thread.
        feedBackResult.value = FeedBackEditEntity("", "", ACTION_IMAGE_DELETED)
    }

    /** Posts the text with the URL of the photo set last (if any). */
    fun send(content: String) {
        // Read at call time, so a photo whose upload has not answered yet is not included.
        val imgUrl = feedBackResult.value?.imgUrl ?: ""
        GlobalScope.launch(Dispatchers.IO) {
            // ACTION_SENT is posted only when the answer has data; otherwise the screen stays
            // open.
            ApiClient.post<FeedBackMessageEntity>("api/feedback/send", mapOf("content" to content, "img_url" to imgUrl))
                ?.data?.let { feedBackResult.postValue(FeedBackEditEntity(imgUrl, "", ACTION_SENT)) }
        }
    }

    companion object {
        const val ACTION_IMAGE_SET = 1
        const val ACTION_IMAGE_DELETED = 2
        const val ACTION_SENT = 3
    }
}
