/*
 * Fetches user info and settings into LiveData holding the whole answer, so observers see code and
 * msg as well as data.
 */
package com.ixvevan.module.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvevan.module.mine.model.UserInfoModel
import com.zm.common.ApiBaseResponse
import com.zm.common.net.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInfoViewModel : ViewModel() {
    private val userInfo = MutableLiveData<ApiBaseResponse<UserInfoModel>>()
    private val settingInfo = MutableLiveData<ApiBaseResponse<Map<String, String>>>()

    fun loadUserInfo() {
        GlobalScope.launch(Dispatchers.IO) {
            // Any parsed answer is posted, whatever its code; a failed request posts nothing.
            ApiClient.get<UserInfoModel>("api/user/info")?.let { userInfo.postValue(it) }
        }
    }

    fun getUserInfo(): LiveData<ApiBaseResponse<UserInfoModel>> = userInfo

    /**
     * Every call starts a new fetch but returns the same LiveData, so repeated calls post again to
     * all its observers.
     */
    fun getSettingInfo(): LiveData<ApiBaseResponse<Map<String, String>>> {
        GlobalScope.launch(Dispatchers.IO) {
            ApiClient.get<Map<String, String>>("api/setting/info")?.let { settingInfo.postValue(it) }
        }
        return settingInfo
    }
}
