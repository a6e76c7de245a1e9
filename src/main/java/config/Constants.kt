/*
 * Gathers app-wide settings and status checks. The switches live in the "app" preferences file,
 * the version name comes from the package manager, the login check reads TokenStore, and the KYC
 * status reads SpUtils. Nothing is cached here: every property reads or writes its source afresh
 * on each access.
 */
package config

import account.TokenStore
import base.ContextProvider
import com.ixvevan.module.mine.component.SpUtils
import com.zm.common.net.ApiClient

object Constants {
    const val KYC_UNDER_REVIEW = 1
    val URL_CONTACT_US = ApiClient.url("page/contact")

    private fun prefs() = PreferenceUtils.getPreferences(ContextProvider.getContext())

    fun getVersionName(): String {
        val ctx = ContextProvider.getContext()
        // Falls back to an empty string when the package reports no version name.
        return ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
    }

    /**
     * Defaults to false when unset, while the vibrate and ring switches default to true.
     */
    var isCheckInOpen: Boolean
        get() = prefs().getBoolean("push_open", false)
        set(value) = prefs().edit().putBoolean("push_open", value).apply()

    var isShowVibrate: Boolean
        get() = prefs().getBoolean("vibrate_open", true)
        set(value) = prefs().edit().putBoolean("vibrate_open", value).apply()

    var isShowRing: Boolean
        get() = prefs().getBoolean("ring_open", true)
        set(value) = prefs().edit().putBoolean("ring_open", value).apply()

    fun isQualityTest() = prefs().getBoolean("quality_test", false)

    /**
     * Login counts as skipped whenever the stored token is empty, so this returns true when no
     * token is saved.
     */
    fun isSkipLogin() = TokenStore.getToken(ContextProvider.getContext()).isEmpty()

    fun getKycStatus() = SpUtils.getInt(ContextProvider.getContext(), SpUtils.KEY_KYC_STATUS)

    /**
     * True only when the stored status equals KYC_UNDER_REVIEW, which is 1; any other value,
     * including a missing one, gives false.
     */
    val isKycDoing: Boolean
        get() = getKycStatus() == KYC_UNDER_REVIEW
}
