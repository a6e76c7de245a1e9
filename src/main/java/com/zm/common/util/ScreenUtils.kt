/*
 * Converts dp to pixels, rounding to nearest: 3dp at density 1.5 gives 5.
 */
package com.zm.common.util

import com.zm.common.BaseApplication

object ScreenUtils {
    fun dpToPx(dp: Float): Int = (dp * BaseApplication.app().resources.displayMetrics.density + 0.5f).toInt()

    fun dipToPx(dp: Float): Int = dpToPx(dp)
}
