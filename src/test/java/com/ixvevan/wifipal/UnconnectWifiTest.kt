/*
 * Robolectric tests cover the unconnected-wifi screen of MainActivity. They check how the wifi
 * state and the device id choose between the closed, scanning and list layouts, how a scanned
 * network is connected, and how sign-in follows once the server can be reached. setUp resets the
 * router, installs a test WorkManager and gives the shadow WifiManager two WPA2 networks, Home and
 * Cafe. start sets the wifi state before launching, so the first layout is chosen from it. finish
 * destroys the screen and then waits for its background loop to end inside the test.
 */
package com.ixvevan.wifipal

import account.TokenStore
import account.UserConfig
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.testing.WorkManagerTestInitHelper
import apptest.AppTest
import com.muxin.happysport.MainActivity
import config.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class UnconnectWifiTest {
    /**
     * JUnit creates a new instance for each test, so these values are taken again for every test.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private lateinit var screen: MainActivity

    @Before
    fun setUp() {
        AppTest.resetRouter()
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // Both results have the same signal strength. Position 1 in the list later turns out to be
        // Cafe.
        shadowOf(wifi).setScanResults(listOf("Home", "Cafe").map { ShadowScanResult.newInstance(it, "b-$it", "[WPA2-PSK]", -50, 2412) })
    }

    private fun start(wifiOn: Boolean): ActivityController<MainActivity> {
        wifi.isWifiEnabled = wifiOn
        // screen is replaced on every start, and the helpers below read views from the latest
        // screen.
        return AppTest.start("/app/unconnect").also { screen = it.get() }
    }

    /** loopTestNetwork makes at least three passes 500 ms apart: let them end inside the test. */
    private fun finish(c: ActivityController<MainActivity>) {
        c.pause().stop().destroy()
        // The condition is always false, so waitFor waits the full 1600 ms.
        AppTest.waitFor(1600) { false }
    }

    private fun shown(id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE
    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
    private fun list() = screen.findViewById<RecyclerView>(R.id.wifiListView)
    private fun token() = TokenStore.getToken(app)
    /**
     * Requests are counted by their method and path text, for example POST /api/user/login.
     */
    private fun count(request: String) = StubServer.requests.count { it == request }

    @Test
    fun fromTheStartWifiGoesClosedScanningListConnectedAndTheSignInIsKept() {
        val server = AppTest.server().apply { stop() } // offline at first: no device id shows the list
        // The config is set while the server is stopped. It must still end up in preferences once
        // the server starts.
        server.configs["app_kaiping2"] = mapOf("splash" to "on")
        val run = start(wifiOn = false)
        assertTrue(shown(R.id.closeWifiLayout) && shown(R.id.openWifiTv) && !shown(R.id.wifiListLayout))

        screen.findViewById<View>(R.id.openWifiTv).performClick()
        assertTrue(wifi.isWifiEnabled)
        // Tapping the open button turns wifi on. The closed layout stays, but the scanning text
        // replaces the open button.
        assertTrue(shown(R.id.closeWifiLayout) && shown(R.id.scanningWifiTv) && !shown(R.id.openWifiTv))
        assertEquals("扫描附近的Wifi中...", text(R.id.connectTipTv))

        // The list layout replaces the closed layout only after both scan results have reached the
        // adapter.
        assertTrue(AppTest.waitFor { list().adapter!!.itemCount == 2 && shown(R.id.wifiListLayout) })
        assertFalse(shown(R.id.closeWifiLayout))
        list().measure(0, 0)
        // The RecyclerView is measured and laid out by hand so that view holders exist to click.
        list().layout(0, 0, 1000, 1000)
        list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("已连接Wi-fi", text(R.id.connectStateTv))
        // Connecting adds one configured network. Its SSID is stored in quotes, as
        // WifiConfiguration keeps it.
        assertEquals("\"Cafe\"", wifi.configuredNetworks.single().SSID)

        // online: the device id is asked again, then with no token the user signs in; the config is kept
        server.start()
        assertTrue(AppTest.waitFor { token() in server.validTokens && PreferenceUtils.getPreferences(app).contains("app_kaiping2") })
        assertEquals("{\"splash\":\"on\"}", PreferenceUtils.getPreferences(app).getString("app_kaiping2", ""))
        // The stored device id now comes from the server and carries the udi- prefix.
        assertTrue(UserConfig.getUdi().startsWith("udi-"))
        finish(run)
        val logins = count("POST /api/user/login")
        // At least one login is required here, not exactly one. The second run must add no more.
        assertTrue(logins >= 1)

        // a second run with a token refreshes it and signs in no more
        val old = token()
        // The second run is finished only after a new token and the list have both appeared.
        finish(start(wifiOn = false).also { assertTrue(AppTest.waitFor { token() != old && shown(R.id.wifiListLayout) }) })
        assertFalse(old in server.validTokens)
        assertTrue(token() in server.validTokens)
        assertEquals(logins, count("POST /api/user/login"))
        // The old token is no longer valid and no new login was made. The device id was requested
        // once over both runs.
        assertEquals(1, count("GET /api/udi"))
    }

    @Test
    fun wifiStateAndTheDeviceIdChooseTheLayout() {
        // With the server down no device id arrives, and with no scan results the screen stays on
        // the scanning text.
        StubServer.stop() // no device id yet
        shadowOf(wifi).setScanResults(emptyList()) // the scan never ends
        val run = start(wifiOn = true)
        assertTrue(shown(R.id.scanningWifiTv) && !shown(R.id.wifiListLayout))
        wifi.isWifiEnabled = false
        // After wifi is turned off, the state broadcast moves the screen back to the closed layout
        // once the looper runs.
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(R.id.closeWifiLayout) && !shown(R.id.wifiListLayout))
        AppTest.server() // the device id arrives: the list shows
        assertTrue(AppTest.waitFor { shown(R.id.wifiListLayout) && !shown(R.id.closeWifiLayout) })
        finish(run)
    }

    @Test
    fun failedUserInitShowsTheToastAndSignsNobodyIn() {
        AppTest.server().stop()
        UserConfig.setUdi("udi-kept")
        val run = start(wifiOn = false)
        // A device id is already stored but the server is down, so user init fails. The failure
        // toast shows and the stored token stays empty.
        assertTrue(AppTest.waitFor { ShadowToast.getTextOfLatestToast() == "初始化用户信息失败，请稍后再试！" })
        assertEquals("", token())
        finish(run)
    }
}
