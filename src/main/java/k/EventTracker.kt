/*
 * Records a named event through ReportManager, with its parameters stored as a JSON object string.
 */
package k

import b.d.ReportManager
import com.zm.common.net.ApiClient

object EventTracker {
    object Event {
        fun track(event: String, params: Map<String, String>) {
            ReportManager.record(event, ApiClient.gson.toJson(params))
        }
    }
}
