/*
 * Answers at once with whatever wifiManager.connectedWifi() returns, wrapped by answer(), so the
 * network arrives in the data field.
 */
package core.app.module.wifi.component

import com.zm.module.wifipal.component.LinkFragment
import wendu.webviewjavascriptbridge.WVJBWebView

/** Answers the connected network (no data when none). */
class GetWifiHandler(private val fragment: LinkFragment) : WVJBWebView.WVJBHandler {
    override fun handler(data: String?, callback: WVJBWebView.WVJBResponseCallback) {
        callback.onResult(answer(fragment.wifiManager.connectedWifi()))
    }
}
