// Stand-in for the JPush push SDK's JPushInterface (not served by any registry): keeps the
// notification builders it is given.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    val builders = mutableMapOf<Int, PushNotificationBuilder>()

    fun getPushNotificationBuilder(context: Context?) = PushNotificationBuilder()

    fun setPushNotificationBuilder(id: Int, builder: PushNotificationBuilder) {
        builders[id] = builder
    }
}
