/*
 * Logs each Wi-Fi state change at debug level through Timber, using the state's string form.
 */
package core.app.module.wifi.component

import com.hacknife.wifimanager.OnWifiStateChangeListener
import com.hacknife.wifimanager.State
import timber.log.Timber

object WifiStateListener : OnWifiStateChangeListener {
    override fun onStateChanged(state: State) {
        Timber.d("Wi-Fi state: %s", state)
    }
}
