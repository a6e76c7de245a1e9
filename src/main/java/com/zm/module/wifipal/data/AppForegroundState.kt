package com.zm.module.wifipal.data

/** Sent to the page as {"state":0} (paused) or {"state":1} (resumed). */
data class AppForegroundState(val state: Int)
