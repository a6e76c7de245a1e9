package core.app.module.wifi.component

import com.zm.module.wifipal.component.LinkFragment
import wendu.webviewjavascriptbridge.WVJBWebView

/** Starts a scan; answers the networks found (fragment.wifiList) when the results come. */
class ScanWifiListHandler(private val fragment: LinkFragment) : WVJBWebView.WVJBHandler {
    private var pending: WVJBWebView.WVJBResponseCallback? = null

    init {
        // Added after WifiEventListener, so fragment.wifiList already holds the new results.
        fragment.wifiManager.addOnWifiScanResultsListener {
            pending?.onResult(answer(fragment.wifiList))
            pending = null
        }
    }

    override fun handler(data: String?, callback: WVJBWebView.WVJBResponseCallback) {
        pending = callback
        fragment.wifiManager.scanWifi()
    }
}
