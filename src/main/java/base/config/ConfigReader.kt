package base.config

import com.google.gson.JsonObject
import com.zm.common.BaseApplication
import com.zm.common.net.ApiClient
import config.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Remote configs: load(key) fetches one and keeps its JSON in the preferences under that key. */
object ConfigReader {
    fun load(key: String) {
        GlobalScope.launch(Dispatchers.IO) {
            ApiClient.get<JsonObject>("api/config?key=$key")?.data?.let {
                PreferenceUtils.getPreferences(BaseApplication.getContext()).edit().putString(key, it.toString()).apply()
            }
        }
    }
}
