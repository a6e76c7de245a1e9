package sdk.config

import b.d.ReportManager
import com.zm.common.net.ApiClient

object ConfigReader {
    val gson = ApiClient.gson

    /** Saves one event record: act is the tag, code the other arguments as a JSON list. */
    fun log(tag: String, sspName: String?, strategyId: String?, action: String, vararg extra: String) {
        ReportManager.record(tag, gson.toJson(listOf(sspName, strategyId, action, *extra)))
    }
}
