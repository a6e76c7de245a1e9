/*
 * Gets the udi and the token from the server, stores them through UserConfig and TokenStore, then
 * posts them to observers. login and refreshToken share saveToken and differ only by path, body
 * and result. Every request runs on an IO thread, and a failed one posts nothing.
 */
package com.ixvevan.wifipal.viewmodule

import account.TokenStore
import account.UserConfig
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zm.common.BaseApplication
import com.zm.common.net.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Device id and sign-in token; each result holds the new value once the server answers. */
class MainViewModel : ViewModel() {
    private val udiResult = MutableLiveData<String>()
    @Volatile
    private var udiAsked = false
    private val loginResult = MutableLiveData<String>()
    private val refreshTokenResult = MutableLiveData<String>()

    /** Asks the server for a device id, unless an earlier ask is running or has answered. */
    fun getUdiResult(): LiveData<String> {
        // Stops a second request while one runs or after one has answered.
        if (!udiAsked) {
            udiAsked = true
            GlobalScope.launch(Dispatchers.IO) {
                val udi = ApiClient.get<String>("api/udi")?.data
                // Reset on failure so the next call asks again; kept true after a success.
                udiAsked = udi != null
                udi?.let {
                    // Stored before posting, so an observer can already read the new udi from
                    // UserConfig.
                    UserConfig.setUdi(it)
                    udiResult.postValue(it)
                }
            }
        }
        return udiResult
    }

    fun getLoginResult(): LiveData<String> = loginResult

    fun getRefreshTokenResult(): LiveData<String> = refreshTokenResult

    /**
     * Sends whatever udi is stored at call time.
     */
    fun login() = saveToken("api/user/login", mapOf("udi" to UserConfig.getUdi()), loginResult)

    /**
     * Gson turns the empty map into an empty JSON object; the current token travels in the header
     * ApiClient adds.
     */
    fun refreshToken() = saveToken("api/token/refresh", emptyMap<String, String>(), refreshTokenResult)

    private fun saveToken(path: String, body: Any, result: MutableLiveData<String>) {
        GlobalScope.launch(Dispatchers.IO) {
            // Only a non-null token field is stored and posted.
            ApiClient.post<Map<String, String>>(path, body)?.data?.get("token")?.let {
                TokenStore.setToken(BaseApplication.getContext(), it)
                result.postValue(it)
            }
        }
    }
}
