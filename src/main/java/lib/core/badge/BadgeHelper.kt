/*
 * Shows a count as the number on one notification. setBadge either cancels that notification or
 * posts it again under the same id, so repeated calls update one notification rather than stacking
 * new ones.
 */
package lib.core.badge

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

class BadgeHelper {
    companion object {
        /**
         * Shared instance, exposed to Java callers as a plain static field.
         */
        @JvmField
        val instance = BadgeHelper()
        private const val CHANNEL = "badge"
        /**
         * Fixed notification id used for every post and cancel.
         */
        private const val ID = 1
    }

    /**
     * Shows num as the number of one notification; 0 or less removes it.
     */
    fun setBadge(context: Context, num: Int, icon: Int, activity: String) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The early return skips channel and builder work entirely.
        if (num <= 0) return nm.cancel(ID)
        // Notification channels exist only from API 26. Creating an existing channel again is
        // allowed, so this runs on every call.
        if (Build.VERSION.SDK_INT >= 26) nm.createNotificationChannel(NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT))
        // The count also becomes the title: num 5 gives the title "5" and the number 5.
        val builder = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(if (icon != 0) icon else android.R.drawable.sym_def_app_icon)
            .setContentTitle(num.toString())
            .setNumber(num)
        // With an empty activity name, the notification opens nothing when tapped.
        if (activity.isNotEmpty()) {
            // An explicit intent to a class name in this app's own package.
            val intent = Intent().setClassName(context, activity)
            // Android 12 and later require every PendingIntent to state its mutability, which
            // FLAG_IMMUTABLE does.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
        }
        // Posting under the same id replaces the notification already shown.
        nm.notify(ID, builder.build())
    }
}
