/*
 * Runs MainActivity under Robolectric and plays the web page's side of its WVJBWebView bridge to
 * check the handlers the home page uses. call() invokes the JavaScript interface as the page
 * would, idles the main looper so the posted handler runs, and reads the handler's JSON answer
 * back from the last script the view evaluated. lastScriptArgs() does the same parsing for scripts
 * the app sends on its own. Wi-Fi and connectivity state is set through Robolectric shadows, and
 * the assertions check both the answers and the shadowed system services.
 */
package com.zm.module.wifipal.component

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import apptest.AppTest
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.muxin.happysport.MainActivity
import com.zm.module.wifipal.R
import ext.UrlConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import wendu.webviewjavascriptbridge.WVJBWebView

@RunWith(RobolectricTestRunner::class)
class LinkFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * JUnit makes a new test instance for each test, so each test drives its own activity; setup()
     * creates, starts and resumes it.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private lateinit var webview: WVJBWebView

    @Before
    fun setUp() {
        // Runs before controller.setup(), so the activity is built after the reset.
        AppTest.resetRouter()
        controller.setup()
        // The view exists only once setup() has run onCreate, so it is looked up here rather than
        // in a field initializer.
        webview = controller.get().findViewById(R.id.webview)
    }

    /** The arguments of the last script the app ran in the page, e.g. [name, data, id]. */
    private fun lastScriptArgs(): List<String?> = Gson().fromJson(
        "[" + shadowOf(webview).lastEvaluatedJavascript.substringAfter("(").dropLast(1) + "]",
        Array<String?>::class.java
    ).toList()

    /** The page calls [name] through the bridge; returns the handler's answer to the page. */
    private fun call(name: String, data: String?): JsonObject {
        (shadowOf(webview).getJavascriptInterface("WVJBInterface") as WVJBWebView.Bridge).call(name, data, "7")
        // Bridge.call only posts the handler to the main thread, and the handler's answer script
        // is evaluated there too; idling runs both before the script is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The answer script looks like WVJBBridge.answer("7", "{...}"). Cutting after "(",
        // dropping the ")" and wrapping it in [] gives the JSON array ["7", "{...}"], so id and
        // answer come out in that order.
        val (id, answer) = lastScriptArgs()
        // Checks that the last script answers this call and not an earlier one.
        assertEquals("7", id)
        return JsonParser.parseString(answer).asJsonObject
    }

    @Test
    fun homePageHandlersAnswerThroughTheBridge() {
        // Setup alone must have loaded the home page.
        assertEquals(UrlConfig.homeUrl(), shadowOf(webview).lastLoadedUrl)
        val fragment = controller.get().supportFragmentManager.fragments.single() as LinkFragment

        wifi.setWifiEnabled(false)
        // Wi-Fi is switched off first so that a true answer means the handler really turned it on.
        assertTrue(call("openWifi", null)["data"].asBoolean)
        assertTrue(wifi.isWifiEnabled)

        shadowOf(wifi).setScanResults(listOf(
            ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "[WPA2-PSK-CCMP]", -40, 2412),
            ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:02", "[ESS]", -70, 2437)))
        val networks = call("scanWifiList", null)["data"].asJsonArray
        assertEquals(listOf("Home", "Cafe"), networks.map { it.asJsonObject["ssid"].asString })
        // Encryption comes from the capabilities text: "[WPA2-PSK-CCMP]" contains WPA and PSK, so
        // true; "[ESS]" contains none of WEP, WPA, PSK or EAP, so false.
        assertEquals(listOf(true, false), networks.map { it.asJsonObject["isEncrypted"].asBoolean })
        assertEquals(listOf("Home", "Cafe"), fragment.wifiList.map { it.ssid })

        assertTrue(call("connectEncryptWifi", """{"ssid":"Home","password":"secret"}""")["data"].asBoolean)
        assertTrue(call("connectOpenWifi", """{"ssid":"Cafe"}""")["data"].asBoolean)
        // Both networks are saved with their SSIDs in quotes, in the order they were connected.
        assertEquals(listOf("\"Home\"", "\"Cafe\""), wifi.configuredNetworks.map { it.SSID })
        assertEquals("\"secret\"", wifi.configuredNetworks[0].preSharedKey)
        // The last network enabled is the open one, the second added.
        assertEquals(wifi.configuredNetworks[1].networkId, shadowOf(wifi).lastEnabledNetwork.first)

        // Gson's JsonObject.get gives null only when the member is missing (a JSON null gives
        // JsonNull), so with no connection the answer has no data at all.
        assertEquals(null, call("getWifi", null)["data"])
        assertFalse(call("getWifiStable", null)["data"].asBoolean)
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setSSID("Home")
            // A network id of -1 counts as not connected, so 0 is set to make this a live
            // connection.
            shadowOf(it).setNetworkId(0)
        })
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both the Wi-Fi connection info and an active, connected Wi-Fi network are set before the
        // two handlers are asked again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true))
        assertEquals("Home", call("getWifi", null)["data"].asJsonObject["ssid"].asString)
        assertTrue(call("getWifiStable", null)["data"].asBoolean)

        assertEquals(0, call("goWebViewPage", """{"url":"http://localhost:8765/page/contact"}""")["code"].asInt)
        // The activity start is waited for rather than checked at once.
        assertTrue(AppTest.waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("com.ixvevan.module.mine.component.WebViewActivity", opened.component?.className)
        assertEquals("http://localhost:8765/page/contact", opened.getStringExtra("url"))

        controller.pause()
        // The app sends this with no callback, so its id is written as the JSON null and parses to
        // null.
        assertEquals(listOf("changeForegroundState", """{"state":0}""", null), lastScriptArgs())
        controller.resume()
        assertEquals(listOf("changeForegroundState", """{"state":1}""", null), lastScriptArgs())
    }

    @Test
    fun badOrMissingSsidIsRefusedAndNothingConnects() {
        // Missing data, text that is not JSON, no ssid, an empty ssid and a non-string ssid must
        // each give code 1 from both handlers.
        for (data in listOf(null, "not json", "{}", """{"ssid":""}""", """{"ssid":5}""")) {
            assertEquals(1, call("connectEncryptWifi", data)["code"].asInt)
            assertEquals(1, call("connectOpenWifi", data)["code"].asInt)
        }
        // No refused call may have added a network.
        assertTrue(wifi.configuredNetworks.isEmpty())
    }

    @Test
    fun backClosesTheScreenOnlyWhenThePageDidNotHandleIt() {
        val bridge = shadowOf(webview).getJavascriptInterface("WVJBInterface") as WVJBWebView.Bridge
        // An answer of "true" means the page handled back, so the screen must stay; "false" must
        // finish it. The finishing case runs last, so the loop never presses back on a finishing
        // activity.
        for ((answer, closes) in listOf("true" to false, "false" to true)) {
            controller.get().onBackPressed()
            val (name, _, id) = lastScriptArgs()
            assertEquals("clickBack", name)
            // The back press sends clickBack with a callback, so id is not null; answering it
            // through the bridge runs that callback.
            bridge.answer(id!!, answer)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(closes, controller.get().isFinishing)
        }
    }
}
