/*
 * Logs at debug level, through Timber, how many networks each Wi-Fi scan found.
 */
package core.app.module.wifi.component

import com.hacknife.wifimanager.OnWifiScanResultsListener
import com.hacknife.wifimanager.data.Wifi
import timber.log.Timber

object WifiScanListener : OnWifiScanResultsListener {
    override fun onScanResults(wifis: List<Wifi>) {
        Timber.d("Wi-Fi scan: %d networks", wifis.size)
    }
}
