/*
 * Keeps the latest scan results on the fragment. ScanWifiListHandler answers the page from that
 * field.
 */
package core.app.module.wifi.component

import com.hacknife.wifimanager.OnWifiScanResultsListener
import com.hacknife.wifimanager.data.Wifi
import com.zm.module.wifipal.component.LinkFragment

/** Keeps the latest scan results in fragment.wifiList. */
class WifiEventListener(private val fragment: LinkFragment) : OnWifiScanResultsListener {
    override fun onScanResults(wifis: List<Wifi>) {
        // Replaced, not merged, so networks missing from this scan drop out.
        fragment.wifiList = wifis
    }
}
