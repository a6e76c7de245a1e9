// Stand-in for the JPush push SDK's notification builder: the fields the settings screen sets.
package cn.jpush.android.api

class PushNotificationBuilder {
    var developerArg0: String? = null
    var statusBarDrawable = 0
}
