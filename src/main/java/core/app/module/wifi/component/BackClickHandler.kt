package core.app.module.wifi.component

import com.zm.module.wifipal.component.LinkFragment
import wendu.webviewjavascriptbridge.WVJBWebView

/** The page's answer to clickBack: true when it handled back, else the screen closes. */
class BackClickHandler(private val fragment: LinkFragment) : WVJBWebView.WVJBResponseCallback {
    override fun onResult(data: String?) {
        if (data != "true") fragment.activity?.finish()
    }
}
