/*
 * Empty abstract base receiver; concrete subclasses must implement onReceive themselves.
 */
package com.zm.module.wifipal.core

import android.content.BroadcastReceiver

abstract class BaseClickBroadcast : BroadcastReceiver() {
}
