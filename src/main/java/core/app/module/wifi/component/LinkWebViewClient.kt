package core.app.module.wifi.component

import android.webkit.WebViewClient

/** Keeps the home page's links inside the WebView. */
class LinkWebViewClient : WebViewClient()
