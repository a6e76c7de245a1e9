/*
 * Reads and writes the udi in the application's preferences; getUdi answers an empty string until
 * setUdi stores one.
 */
package account

import com.zm.common.BaseApplication
import config.PreferenceUtils

object UserConfig {
    fun getUdi(): String = PreferenceUtils.getPreferences(BaseApplication.app()).getString("udi", "")!!

    fun setUdi(udi: String) {
        PreferenceUtils.getPreferences(BaseApplication.app()).edit().putString("udi", udi).apply()
    }
}
