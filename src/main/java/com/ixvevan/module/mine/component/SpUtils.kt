/*
 * Int preferences by key; getInt answers 0 for a missing key, and putInt needs a non-null context.
 */
package com.ixvevan.module.mine.component

import android.content.Context
import config.PreferenceUtils

object SpUtils {
    const val KEY_KYC_STATUS = "kyc_status"

    fun putInt(ctx: Context?, key: String, value: Int) =
        PreferenceUtils.getPreferences(ctx!!).edit().putInt(key, value).apply()

    fun getInt(ctx: Context, key: String) = PreferenceUtils.getPreferences(ctx).getInt(key, 0)
}
