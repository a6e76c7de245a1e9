/*
 * Asks wifiManager to turn Wi-Fi on, then answers with the state it reports.
 */
package core.app.module.wifi.component

import com.zm.module.wifipal.component.LinkFragment
import wendu.webviewjavascriptbridge.WVJBWebView

/** Turns Wi-Fi on; answers whether it is on. */
class OpenWifiHandler(private val fragment: LinkFragment) : WVJBWebView.WVJBHandler {
    override fun handler(data: String?, callback: WVJBWebView.WVJBResponseCallback) {
        fragment.wifiManager.openWifi()
        // Read right after the request, with no wait for a state change.
        callback.onResult(answer(fragment.wifiManager.isOpened()))
    }
}
