/*
 * Tells whether this app's process is currently in the foreground.
 */
package com.zm.module.wifipal.core

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context

object AppIsReceptionUtils {
    fun isAppForeground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can be null; orEmpty turns that case into false.
        return am.runningAppProcesses.orEmpty().any {
            it.processName == context.packageName && it.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
