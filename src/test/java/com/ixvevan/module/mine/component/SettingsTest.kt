/*
 * Robolectric tests cover the settings screen at the setting route: showing and clearing the cache
 * size, the sign-in and sign-out button, the switches stored in preferences, the contact page in
 * WebViewActivity, and the size text produced by CacheUtils. Each test starts with the server up
 * and the router reset, clicks views by id, and waits with AppTest.waitFor for work done off the
 * main thread, such as measuring the cache, deleting it or fetching the account state. Dialogs are
 * reached through ShadowDialog.getLatestDialog, so each click on a dialog button must come right
 * after the click that opened that dialog.
 */
package com.ixvevan.module.mine.component

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import account.TokenStore
import androidx.lifecycle.ViewModelProviders
import apptest.AppTest
import cache.CacheUtils
import cn.jpush.android.api.JPushInterface
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ixvevan.module.mine.R
import com.ixvevan.module.mine.viewmodel.UserInfoViewModel
import config.Constants
import config.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A getter, so every access returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.server()
        AppTest.resetRouter()
    }

    /**
     * Each call launches a new settings activity. A second call therefore reads whatever state the
     * first one left, such as a stored token.
     */
    private fun open() = AppTest.start("/module_mine/index/setting").get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun signedOutScreenClearsCacheAndSignsInThroughLoginActivity() {
        // 3000 bytes is about 2.93 KB, and the screen shows 2KB, so the size is rounded down to
        // whole kilobytes. The file sits in a subfolder, so nested files are counted.
        File(app.cacheDir, "img/a.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(3000)) }
        val activity = open()
        assertTrue(AppTest.waitFor { activity.text(R.id.number_cache) == "2KB" })
        assertEquals("设置", activity.text(R.id.name_toolbar))
        assertEquals("1.0.0", activity.text(R.id.app_version_name))
        activity.findViewById<View>(R.id.clear_cache).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick() // 确认
        // Clearing runs in the background. The wait covers both the new size text and the now
        // empty cache directory.
        assertTrue(AppTest.waitFor { activity.text(R.id.number_cache) == "0KB" && app.cacheDir.list()!!.isEmpty() })

        assertEquals("登录/注册", activity.text(R.id.btn_login))
        activity.findViewById<View>(R.id.btn_login).performClick()
        assertTrue(activity.isFinishing)
        // While signed out, the button finishes the settings screen and starts LoginActivity. That
        // intent is taken from the shadow and used to build the login activity here.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        login.findViewById<View>(R.id.login_submit).performClick()
        assertTrue(AppTest.waitFor { login.isFinishing })
        // The token stored after login must be one that the server counts as valid.
        assertTrue(TokenStore.getToken(app) in StubServer.validTokens)
        // A newly opened settings screen reads the stored token and shows the logout label.
        assertEquals("退出登录", open().text(R.id.btn_login))
    }

    @Test
    fun leavingWhileTheCacheIsMeasuredOrClearedDoesNotCrash() {
        var crash: Throwable? = null
        // The handler records an exception thrown on this thread after the screen is gone, instead
        // of letting it end the run.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e } // a crash on a device
        val screen = AppTest.start("/module_mine/index/setting")
        screen.get().findViewById<View>(R.id.clear_cache).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        // The screen is destroyed while clearing may still be pending, before any looper idle.
        screen.pause().stop().destroy()
        AppTest.waitFor(500) { false } // the background work ends and posts to the gone view
        // The handler is removed so that later tests on this thread are not affected by it.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertNull(crash)
    }

    @Test
    fun switchesStartFromPreferencesAndKeepToggles() {
        // builders is read statically from JPushInterface, so it is emptied first. That way only
        // entries added by this test's switches are checked.
        JPushInterface.builders.clear()
        val ids = listOf(R.id.checkIn_notification_switch, R.id.vibrate_switch, R.id.ring_switch)
        val activity = open()
        // By default the check-in notification switch is off, and vibrate and ring are on. Each
        // click flips one switch, and the new values are stored under push_open, vibrate_open and
        // ring_open.
        assertEquals(listOf(false, true, true), ids.map { activity.findViewById<Switch>(it).isChecked })
        ids.forEach { activity.findViewById<Switch>(it).performClick() }
        val prefs = PreferenceUtils.getPreferences(app).all
        assertEquals(listOf(true, false, false), listOf("push_open", "vibrate_open", "ring_open").map { prefs[it] })
        assertEquals("wt_vibrate", JPushInterface.builders[R.drawable.logo]!!.developerArg0)
        val again = open()
        // A fresh screen sets its switches from the stored preferences.
        assertEquals(listOf(true, false, false), ids.map { again.findViewById<Switch>(it).isChecked })
    }

    @Test
    fun signedInButtonShowsKycToastWhileReviewElseLogoutDialog() {
        // The token is made valid on the server and also stored locally, so the screen opens
        // signed in, and the server reports the under-review KYC status.
        StubServer.validTokens += "tok-x"
        TokenStore.setToken(app, "tok-x")
        StubServer.kycStatus = Constants.KYC_UNDER_REVIEW
        StubServer.settings["faq"] = "on"
        val activity = open()
        // The click is only checked once the fetched KYC status has reached Constants.
        assertTrue(AppTest.waitFor { Constants.getKycStatus() == Constants.KYC_UNDER_REVIEW })
        val settings = ViewModelProviders.of(activity).get(UserInfoViewModel::class.java).getSettingInfo()
        // The settings that the view model fetched from the server must arrive as the single entry
        // faq on.
        assertTrue(AppTest.waitFor { settings.value?.data == mapOf("faq" to "on") })
        activity.findViewById<View>(R.id.btn_login).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("认证中", ShadowToast.getTextOfLatestToast())
        // While the status is under review, the button shows only a toast and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog())

        // A different KYC status written straight into SpUtils makes the next click open the
        // logout dialog instead of the toast.
        SpUtils.putInt(app, SpUtils.KEY_KYC_STATUS, 2)
        activity.findViewById<View>(R.id.btn_login).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.check_in_logout).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick() // 确认
        assertTrue(activity.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun contactUsOpensTheServerPageAndQualityTestHidesFaq() {
        // With quality_test set in preferences, the FAQ row is hidden.
        PreferenceUtils.getPreferences(app).edit().putBoolean("quality_test", true).commit()
        val activity = open()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.frequently).visibility)
        activity.findViewById<View>(R.id.contact_us).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The intent carries type 2. WebViewActivity built from it loads the server's contact
        // page.
        assertEquals(2, intent.getIntExtra("type", 0))
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = web.findViewById<WebView>(R.id.web_view)
        assertEquals("http://localhost:8765/page/contact", shadowOf(webView).lastLoadedUrl)
        val progress = web.findViewById<View>(R.id.web_progress)
        // The chrome client is called directly. Progress below 100 shows the bar, and 100 hides
        // it.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 40)
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun cacheSizeTextIsWholeKilobytesThenMegabytes() {
        val dir = Files.createTempDirectory("cache").toFile()
        // An empty directory gives 0KB.
        assertEquals("0KB", CacheUtils.getCacheSize(dir))
        File(dir, "a").writeBytes(ByteArray(2047))
        File(dir, "sub").mkdir()
        File(dir, "sub/b").writeBytes(ByteArray(1))
        // 2047 bytes plus 1 byte in a subfolder make 2048 bytes, exactly 2KB, which shows that
        // nested files are counted.
        assertEquals("2KB", CacheUtils.getCacheSize(dir))
        File(dir, "c").writeBytes(ByteArray(3 * 1024 * 1024))
        // Adding 3 MiB gives 3,147,776 bytes, about 3.002 MB, which is shown with one decimal as
        // 3.0MB.
        assertEquals("3.0MB", CacheUtils.getCacheSize(dir))
    }
}
