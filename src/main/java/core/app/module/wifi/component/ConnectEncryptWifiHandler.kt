/*
 * Bridges the page's connect requests to the fragment's wifiManager. handler checks the ssid,
 * parks the page's callback and starts connecting. The listener registered at construction answers
 * that parked callback once the connection result arrives. Subclasses change only how connect is
 * issued.
 */
package core.app.module.wifi.component

import com.zm.module.wifipal.component.LinkFragment
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/** Connects to the WPA network {"ssid","password"}; answers whether it succeeded. */
open class ConnectEncryptWifiHandler(protected val fragment: LinkFragment) : WVJBWebView.WVJBHandler {
    /**
     * Holds one request at a time, so a second request replaces the first and the first callback
     * is never answered.
     */
    private var pending: WVJBWebView.WVJBResponseCallback? = null

    init {
        fragment.wifiManager.addOnWifiConnectListener {
            pending?.onResult(answer(it))
            // Cleared so that later connect events answer nothing when no request is waiting.
            pending = null
        }
    }

    override fun handler(data: String?, callback: WVJBWebView.WVJBResponseCallback) {
        val json = jsonOf(data)
        // A missing, non-string or blank ssid answers BAD_SSID at once and leaves any pending
        // callback in place.
        val ssid = ssidOf(json) ?: return callback.onResult(BAD_SSID)
        pending = callback
        // json is non-null here, because ssidOf returns a value only for a non-null object.
        connect(ssid, json!!)
    }

    /**
     * optString gives an empty password when the key is absent.
     */
    protected open fun connect(ssid: String, json: JSONObject) = fragment.wifiManager.connectEncryptWifi(ssid, json.optString("password"))
}
