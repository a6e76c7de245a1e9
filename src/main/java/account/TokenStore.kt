/*
 * Keeps the token in the app preferences; getToken answers an empty string until setToken stores
 * one.
 */
package account

import android.content.Context
import config.PreferenceUtils

object TokenStore {
    fun getToken(ctx: Context): String = PreferenceUtils.getPreferences(ctx).getString("token", "")!!

    fun setToken(ctx: Context, token: String) {
        PreferenceUtils.getPreferences(ctx).edit().putString("token", token).apply()
    }
}
