/*
 * Hosts a JavaScript-bridged web view that loads the home URL and exposes Wi-Fi operations to the
 * page. On first visibility it configures the web view, loads the page, attaches state and scan
 * listeners to a lazily created WifiManager, and registers named handlers the page can call.
 * Lifecycle callbacks pause and resume the web view and push the foreground state to the page as
 * JSON. Back presses are forwarded to the page's clickBack handler. Each access looks up the web
 * view by id again from the fragment's view.
 */
package com.zm.module.wifipal.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.GsonBuilder
import com.hacknife.wifimanager.WifiManager
import com.hacknife.wifimanager.data.Wifi
import com.zm.common.BaseFragment
import com.zm.module.wifipal.R
import com.zm.module.wifipal.data.AppForegroundState
import core.app.common.StatusBarUtils
import core.app.module.wifi.component.BackClickHandler
import core.app.module.wifi.component.ConnectEncryptWifiHandler
import core.app.module.wifi.component.ConnectOpenWifiHandler
import core.app.module.wifi.component.GetWifiHandler
import core.app.module.wifi.component.GetWifiStableHandler
import core.app.module.wifi.component.GoWebViewPageHandler
import core.app.module.wifi.component.LinkWebChromeClient
import core.app.module.wifi.component.LinkWebViewClient
import core.app.module.wifi.component.OpenWifiHandler
import core.app.module.wifi.component.ScanWifiListHandler
import core.app.module.wifi.component.WifiEventListener
import core.app.module.wifi.component.WifiScanListener
import core.app.module.wifi.component.WifiStateListener
import ext.UrlConfig
import wendu.webviewjavascriptbridge.WVJBWebView

@Route(
    path = "/module_wifi/index"
)
class LinkFragment : BaseFragment() {
    /**
     * Created on first access, which happens in addWifiListeners; requireActivity throws if the
     * fragment is not attached then.
     */
    val wifiManager by lazy { WifiManager.create(requireActivity()) }

    var wifiList: List<Wifi> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_link, container, false)
    }

    /**
     * Settings and clients are applied before the first loadUrl, so the initial page already runs
     * with JavaScript and DOM storage enabled.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
        loadHomeUrl()
        addWifiListeners()
        registerJsHandlers()
    }

    private fun initView() {
        StatusBarUtils.setup(activity!!)
        requireView().findViewById<WVJBWebView>(R.id.webview).settings.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            setAppCacheEnabled(true) //开启h5(APPCache)缓存功能
            // LOAD_DEFAULT uses cached resources when they are still valid and otherwise fetches
            // from the network.
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        requireView().findViewById<WVJBWebView>(R.id.webview)
            .setWebChromeClient(LinkWebChromeClient(this))
        requireView().findViewById<WVJBWebView>(R.id.webview)
            .setWebViewClient(LinkWebViewClient())
    }

    private fun loadHomeUrl() {
        val homeUrl = UrlConfig.homeUrl()
        requireView().findViewById<WVJBWebView>(R.id.webview).loadUrl(homeUrl)
    }

    private fun addWifiListeners() {
        wifiManager.addOnWifiStateChangeListener(WifiStateListener)
        wifiManager.addOnWifiScanResultsListener(WifiScanListener)
        // Two scan listeners are added: a shared object and one bound to this fragment.
        wifiManager.addOnWifiScanResultsListener(WifiEventListener(this))
    }

    /**
     * The page calls these handlers by their string names, so renaming one here breaks the
     * matching call in the page.
     */
    private fun registerJsHandlers() {
        view!!.findViewById<WVJBWebView>(R.id.webview)
            .registerHandler("openWifi", OpenWifiHandler(this))
        view!!.findViewById<WVJBWebView>(R.id.webview)
            .registerHandler("scanWifiList", ScanWifiListHandler(this))
        view!!.findViewById<WVJBWebView>(R.id.webview)
            .registerHandler("connectEncryptWifi", ConnectEncryptWifiHandler(this))
        view!!.findViewById<WVJBWebView>(R.id.webview)
            .registerHandler("connectOpenWifi", ConnectOpenWifiHandler(this))
        view!!.findViewById<WVJBWebView>(R.id.webview)
            .registerHandler("getWifi", GetWifiHandler(this))
        view!!.findViewById<WVJBWebView>(R.id.webview)
            .registerHandler("getWifiStable", GetWifiStableHandler)
        view!!.findViewById<WVJBWebView>(R.id.webview)
            .registerHandler("goWebViewPage", GoWebViewPageHandler)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        view!!.findViewById<WVJBWebView>(R.id.webview).destroy()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<WVJBWebView>(R.id.webview).onPause()
        // The page receives state 0 on pause and 1 on resume.
        notifyForegroundState(0)
    }

    override fun onResume() {
        super.onResume()
        view!!.findViewById<WVJBWebView>(R.id.webview).onResume()
        // resumeTimers resumes JavaScript timers for all web views in the process, not only this
        // one.
        view!!.findViewById<WVJBWebView>(R.id.webview).resumeTimers()
        notifyForegroundState(1)
    }

    private fun notifyForegroundState(state: Int) {
        val webview = view!!.findViewById<WVJBWebView>(R.id.webview)
        val foregroundState = AppForegroundState(state)
        val gson = GsonBuilder().create()
        // If Gson throws during serialization, the page receives null instead of the JSON state.
        webview.callHandler(
            "changeForegroundState",
            runCatching { gson.toJson(foregroundState) }.getOrNull()
        )
    }

    override fun onBackPressed(): Boolean {
        view!!.findViewById<WVJBWebView>(R.id.webview).callHandler(
            "clickBack",
            null,
            BackClickHandler(this)
        )
        // Always consumes the back press; BackClickHandler receives the page's reply to clickBack.
        return true
    }
}
