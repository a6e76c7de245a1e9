/*
 * Reads the NEWCOMER flag from the app's preferences file, false when never stored.
 */
package com.zm.module.wifipal.core

import core.app.common.AppContext
import ext.CommonExt

object NotificationApiCompat {
    val newcomer: Boolean
        get() = CommonExt.get(AppContext.context()).getBoolean("NEWCOMER", false)
}
