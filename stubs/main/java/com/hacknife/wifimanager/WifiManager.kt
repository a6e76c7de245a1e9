// Stand-in for the Wi-Fi manager class of the com.hacknife wifimanager library (not served by any
// registry), over Android's WifiManager. Events come on the main thread: state from
// WIFI_STATE_CHANGED_ACTION, scan results from SCAN_RESULTS_AVAILABLE_ACTION, connect results right
// after addNetwork + enableNetwork.
package com.hacknife.wifimanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager as AndroidWifiManager
import com.hacknife.wifimanager.data.Wifi

class WifiManager private constructor(context: Context) {
    companion object {
        @JvmStatic
        fun create(context: Context) = WifiManager(context)
    }

    private val context = context.applicationContext
    private val wifi = this.context.getSystemService(Context.WIFI_SERVICE) as AndroidWifiManager
    private val stateListeners = ArrayList<OnWifiStateChangeListener>()
    private val scanListeners = ArrayList<OnWifiScanResultsListener>()
    private val connectListeners = ArrayList<OnWifiConnectListener>()
    /** Last state told to the listeners: the same state is not told twice. */
    private var state: State? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AndroidWifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                val wifis = scanResults()
                scanListeners.forEach { it.onScanResults(wifis) }
            } else when (intent.getIntExtra(AndroidWifiManager.EXTRA_WIFI_STATE, -1)) {
                AndroidWifiManager.WIFI_STATE_ENABLED -> changed(State.ENABLED)
                AndroidWifiManager.WIFI_STATE_DISABLED -> changed(State.DISABLED)
            }
        }
    }

    init {
        val filter = IntentFilter(AndroidWifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(AndroidWifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        this.context.registerReceiver(receiver, filter)
    }

    private fun changed(newState: State) {
        if (newState == state) return
        state = newState
        stateListeners.forEach { it.onStateChanged(newState) }
    }

    private fun scanResults(): List<Wifi> {
        val connected = connectedWifi()?.ssid
        return wifi.scanResults.map { Wifi(it.SSID, it.BSSID, it.level, it.capabilities, it.SSID == connected) }
    }

    private fun connect(config: WifiConfiguration) {
        val id = wifi.addNetwork(config)
        val success = id != -1 && wifi.enableNetwork(id, true)
        connectListeners.forEach { it.onConnectChanged(success) }
    }

    fun openWifi() {
        wifi.setWifiEnabled(true)
        if (isOpened()) changed(State.ENABLED)
    }

    fun scanWifi() {
        wifi.startScan()
    }

    fun connectEncryptWifi(ssid: String, password: String) = connect(WifiConfiguration().apply {
        SSID = "\"$ssid\""
        preSharedKey = "\"$password\""
    })

    fun connectOpenWifi(ssid: String) = connect(WifiConfiguration().apply {
        SSID = "\"$ssid\""
        allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
    })

    fun connectedWifi(): Wifi? {
        val info = wifi.connectionInfo
        if (info == null || info.networkId == -1) return null
        val ssid = info.ssid.removeSurrounding("\"")
        val capabilities = wifi.scanResults.find { it.SSID == ssid }?.capabilities ?: ""
        return Wifi(ssid, info.bssid ?: "", info.rssi, capabilities, true)
    }

    fun isOpened() = wifi.isWifiEnabled

    /** The listener is told the current state at once, as Android's sticky broadcast does. */
    fun addOnWifiStateChangeListener(l: OnWifiStateChangeListener) {
        stateListeners += l
        state = if (isOpened()) State.ENABLED else State.DISABLED
        l.onStateChanged(state!!)
    }

    fun addOnWifiScanResultsListener(l: OnWifiScanResultsListener) {
        scanListeners += l
    }

    fun addOnWifiConnectListener(l: OnWifiConnectListener) {
        connectListeners += l
    }

    fun destroy() {
        context.unregisterReceiver(receiver)
        stateListeners.clear()
        scanListeners.clear()
        connectListeners.clear()
    }
}
