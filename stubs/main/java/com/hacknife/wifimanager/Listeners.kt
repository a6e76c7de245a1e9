// Stand-in for the com.hacknife wifimanager library (not served by any registry): its state and
// listener types.
package com.hacknife.wifimanager

import com.hacknife.wifimanager.data.Wifi

enum class State { DISABLED, ENABLED }

fun interface OnWifiStateChangeListener {
    fun onStateChanged(state: State)
}

fun interface OnWifiScanResultsListener {
    fun onScanResults(wifis: List<Wifi>)
}

fun interface OnWifiConnectListener {
    fun onConnectChanged(success: Boolean)
}
