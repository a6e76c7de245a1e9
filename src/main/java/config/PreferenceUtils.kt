package config

import android.content.Context
import android.content.SharedPreferences

/** The app's one preferences file. */
object PreferenceUtils {
    fun getPreferences(ctx: Context): SharedPreferences = ctx.getSharedPreferences("app", Context.MODE_PRIVATE)
}
