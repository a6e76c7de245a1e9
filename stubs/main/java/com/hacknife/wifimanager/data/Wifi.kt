// Stand-in for the com.hacknife wifimanager library (not served by any registry): one network.
package com.hacknife.wifimanager.data

class Wifi(
    val ssid: String,
    val bssid: String,
    val level: Int,
    val capabilities: String,
    val isConnected: Boolean
) {
    val isEncrypted = listOf("WEP", "WPA", "PSK", "EAP").any { capabilities.contains(it) }
}
