/*
 * Converts a whole dp value to pixels through ScreenUtils.
 */
package core.app.module.wifi.component

import android.content.Context
import com.zm.common.util.ScreenUtils

object DimenUtils {
    fun dpToPx(context: Context, dp: Int): Int = ScreenUtils.dpToPx(dp.toFloat())
}
