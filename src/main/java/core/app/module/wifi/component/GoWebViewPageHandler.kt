/*
 * Routes to the settings web view screen through ARouter.
 */
package core.app.module.wifi.component

import com.alibaba.android.arouter.launcher.ARouter
import com.ixvevan.module.mine.component.ARouterPath
import wendu.webviewjavascriptbridge.WVJBWebView

/** Opens {"url"} in the web page screen. */
object GoWebViewPageHandler : WVJBWebView.WVJBHandler {
    override fun handler(data: String?, callback: WVJBWebView.WVJBResponseCallback) {
        // Bad or missing JSON still navigates, passing a null url extra.
        ARouter.getInstance().build(ARouterPath.SETTING_WEBVIEW)
            .withString("url", jsonOf(data)?.optString("url"))
            .navigation()
        // Answers with null data as soon as navigation is started, without reporting whether the
        // page loaded.
        callback.onResult(answer(null))
    }
}
