package com.ixvevan.wifipal.component

/** One network of the Wi-Fi list. */
data class WifiBean(val ssid: String)
