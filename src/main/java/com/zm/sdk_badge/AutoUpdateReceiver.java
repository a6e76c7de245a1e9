/*
 * Receives a broadcast carrying a badge count, an int icon id and an activity name, and forwards
 * them to BadgeHelper.instance.setBadge.
 */
package com.zm.sdk_badge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import lib.core.badge.BadgeHelper;

public class AutoUpdateReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        int num = 0;
        int drawable = 0;
        String activity = "";
        if (intent != null) {
            num = intent.getIntExtra("BRADGE_NUM", 0);
            drawable = intent.getIntExtra("BRADGE_ICON", 0);
            activity = intent.getStringExtra("BRADGE_ACTIVITY");
        }

        // getStringExtra yields null when the extra is absent, so the activity name falls back to
        // an empty string like the other defaults.
        if (activity == null) {
            activity = "";
        }
        Log.e("LifecyclerChecker", "num is " + num);
        // Any failure in the badge update is swallowed, so onReceive does not throw from it.
        try {
            BadgeHelper.instance.setBadge(context, num, drawable, activity);
        } catch (Throwable e) {

        }
    }
}
