/*
 * Relays lifecycle start and stop events to an optional AppLifecycleCallback as onForeground and
 * onBackground.
 */
package com.zm.sdk_badge;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import lib.core.badge.lifecycle.AppLifecycleCallback;

/**
 * 监听生命周期
 */
public class LifecyclerChecker implements LifecycleObserver {

    public AppLifecycleCallback callback;

    public LifecyclerChecker(AppLifecycleCallback callback) {
        this.callback = callback;
    }

    /**
     * The lifecycle library calls this for ON_STOP through the annotation. A null callback is
     * skipped, and any Throwable the callback throws is swallowed so the lifecycle dispatch
     * continues.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        Log.e("LifecyclerChecker", "LifecycleChecker onAppBackground ON_STOP");
        if (null != callback) {
            try {
                callback.onBackground();
            } catch (Throwable e) {

            }
        }


    }

    /**
     * Mirrors onAppBackground, but for ON_START.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        Log.e("LifecyclerChecker", "LifecycleChecker onAppForeground ON_START");
        if (null != callback) {
            try {
                callback.onForeground();
            } catch (Throwable e) {

            }
        }
    }


}
