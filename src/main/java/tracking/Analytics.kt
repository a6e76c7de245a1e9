/*
 * Records an action through ReportManager, with its parameters stored as a JSON array string.
 */
package tracking

import b.d.ReportManager
import com.zm.common.net.ApiClient

object Analytics {
    fun track(act: String, params: List<String>) {
        ReportManager.record(act, ApiClient.gson.toJson(params))
    }
}
