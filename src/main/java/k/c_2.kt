package k

import b.d.ReportManager
import com.zm.common.net.ApiClient

object c_2 {
    object h_4 {
        fun a(event: String, params: Map<String, String>) {
            ReportManager.record(event, ApiClient.gson.toJson(params))
        }
    }
}
