package core.app.common

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

object StatusBarUtils {
    /** White status bar with dark icons above the page. */
    fun setup(activity: Activity) {
        activity.window.statusBarColor = Color.WHITE
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = true
    }
}
