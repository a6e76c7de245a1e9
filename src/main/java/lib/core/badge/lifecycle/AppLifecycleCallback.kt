/*
 * Callbacks for the app moving to the background and back to the foreground.
 */
package lib.core.badge.lifecycle

interface AppLifecycleCallback {
    fun onBackground()
    fun onForeground()
}
