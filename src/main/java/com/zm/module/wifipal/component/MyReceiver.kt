/*
 * Handles a click broadcast that is tracked as a notice click. It checks whether the app is in the
 * foreground and calls onAppBackground if it is not, then launches the main activity by class name
 * in a new task. Last, it records an analytics event whose label depends on
 * NotificationApiCompat.newcomer.
 */
package com.zm.module.wifipal.component

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.zm.common.BaseApplication
import com.zm.module.wifipal.core.AppIsReceptionUtils
import com.zm.module.wifipal.core.BaseClickBroadcast
import com.zm.module.wifipal.core.NotificationApiCompat
import core.app.common.AppContext
import ext.CommonExt
import tracking.Analytics

class MyReceiver : BaseClickBroadcast() {
    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        val baseContext = BaseApplication.app()
        if (!AppIsReceptionUtils.isAppForeground(baseContext)) {
            onAppBackground(baseContext.applicationContext)
        }

        // Class.forName throws ClassNotFoundException if this class name is absent from the app. A
        // receiver context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required for
        // startActivity.
        val intent = Intent(context, Class.forName("com.muxin.happysport.MainActivity"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)

        CommonExt.get(AppContext.context())
            .getBoolean("NEWCOMER", false)
        // Newcomers are logged as newrednotice_click; everyone else is logged as qitanotice_click.
        if (NotificationApiCompat.newcomer) {
            Analytics.track("user_action",
                listOf(
                    "newred",
                    "newrednotice_click",
                    "notice",
                    "null"
                ))
        } else {
            Analytics.track("user_action",
                listOf(
                    "newred",
                    "qitanotice_click",
                    "notice",
                    "null"
                ))
        }
    }

    private fun onAppBackground(context: Context) {}

    /**
     * Returns the id of the first running task whose base activity belongs to this package, or -1
     * if none matches.
     */
    private fun findRunningTaskId(context: Context): Int {
        var taskId = -1
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val taskInfoList = am.getRunningTasks(Int.MAX_VALUE)
        val size = taskInfoList.size
        for (i in 0 until size) {
            if (taskInfoList[i].baseActivity!!.packageName == BaseApplication.pkgName()) {
                taskId = taskInfoList[i].id
                break
            }
        }
        return taskId
    }

    companion object {
        const val TAG = "MyReceiver"
    }
}
