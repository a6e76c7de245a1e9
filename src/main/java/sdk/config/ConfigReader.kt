package sdk.config

import b.d.ReportManager
import com.google.gson.Gson

object ConfigReader {
    val gson = Gson()

    /** Saves one event record: act is the tag, code the other arguments as a JSON list. */
    fun log(tag: String, sspName: String?, strategyId: String?, action: String, vararg extra: String) {
        ReportManager.record(tag, gson.toJson(listOf(sspName, strategyId, action, *extra)))
    }
}
