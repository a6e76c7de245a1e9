/*
 * Shows one web page in a WebView, with a bar that tracks the loading progress.
 */
package com.ixvevan.module.mine.component

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvevan.module.mine.R
import com.zm.common.BaseActivity

/**
 * Shows the page of the "url" extra; ProgressView is the loading bar.
 */
@Route(path = ARouterPath.SETTING_WEBVIEW)
class WebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val progress = findViewById<ProgressView>(R.id.web_progress)
        val webView = findViewById<WebView>(R.id.web_view)
        // With a WebViewClient set, followed links load in this WebView instead of being handed to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.setProgress(newProgress)
                // Progress is 0 to 100; the bar hides at 100 and shows again once a later load
                // reports less.
                progress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }
        // The page address comes only from the intent's "url" extra.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
