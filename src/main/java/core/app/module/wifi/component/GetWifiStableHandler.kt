/*
 * Answers from the system ConnectivityManager rather than the fragment's wifiManager, with true or
 * false, at once.
 */
package core.app.module.wifi.component

import android.content.Context
import android.net.ConnectivityManager
import com.zm.common.BaseApplication
import wendu.webviewjavascriptbridge.WVJBWebView

/** Answers whether the device's active network is a connected Wi-Fi network. */
object GetWifiStableHandler : WVJBWebView.WVJBHandler {
    override fun handler(data: String?, callback: WVJBWebView.WVJBResponseCallback) {
        val connectivity = BaseApplication.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and that answers false.
        val network = connectivity.activeNetworkInfo
        // All three checks must hold. For example, a connected cellular network gives false, and
        // so does a Wi-Fi network that is still connecting.
        callback.onResult(answer(network != null && network.type == ConnectivityManager.TYPE_WIFI && network.isConnected))
    }
}
