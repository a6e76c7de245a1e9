package core.app.module.wifi.component

import android.webkit.WebChromeClient
import com.zm.module.wifipal.component.LinkFragment

/** The home page's chrome client: the WebView's defaults. */
class LinkWebChromeClient(fragment: LinkFragment) : WebChromeClient()
