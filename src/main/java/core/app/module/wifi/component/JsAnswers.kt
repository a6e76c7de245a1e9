package core.app.module.wifi.component

import com.zm.common.ApiBaseResponse
import com.zm.common.net.ApiClient
import org.json.JSONObject

/** What the JS handlers answer the page: {"code":0,"msg":"","data":...}. */
internal fun answer(data: Any?): String = ApiClient.gson.toJson(ApiBaseResponse(data = data))

/** The answer to a connect request whose ssid is not a non-blank string; nothing is done. */
internal val BAD_SSID: String = ApiClient.gson.toJson(ApiBaseResponse<Any>(1, "bad or missing ssid"))

/** The page's data as a JSON object, or null when it is none. */
internal fun jsonOf(data: String?): JSONObject? = runCatching { JSONObject(data!!) }.getOrNull()

internal fun ssidOf(json: JSONObject?): String? = (json?.opt("ssid") as? String)?.takeIf { it.isNotBlank() }
