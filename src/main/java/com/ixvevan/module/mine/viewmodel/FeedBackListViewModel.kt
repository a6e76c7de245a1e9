/*
 * Loads the user's feedback messages into feedBackList on an IO thread; a failed request or an
 * answer without data leaves the last list in place.
 */
package com.ixvevan.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvevan.module.mine.model.FeedBackListEntity
import com.zm.common.net.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FeedBackListViewModel : ViewModel() {
    val feedBackList = MutableLiveData<FeedBackListEntity>()

    fun loadFeedBackList() {
        GlobalScope.launch(Dispatchers.IO) {
            ApiClient.get<FeedBackListEntity>("api/feedback/list")?.data?.let { feedBackList.postValue(it) }
        }
    }
}
