// Stand-in for WVJBWebView of the WebViewJavascriptBridge library (not served by any registry):
// a WebView whose page and app call each other's named handlers. Data and answers are JSON texts.
// The page calls an app handler with WVJBInterface.call(name, data, id) and gets the answer in
// WVJBBridge.answer(id, data); the app calls a page handler with WVJBBridge.handle(name, data, id)
// and the page answers with WVJBInterface.answer(id, data) (id is null when no answer is wanted).
package wendu.webviewjavascriptbridge

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson

class WVJBWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    fun interface WVJBResponseCallback {
        fun onResult(data: String?)
    }

    fun interface WVJBHandler {
        fun handler(data: String?, callback: WVJBResponseCallback)
    }

    private val handlers = HashMap<String, WVJBHandler>()
    private val callbacks = HashMap<String, WVJBResponseCallback>()
    private var lastId = 0

    init {
        addJavascriptInterface(Bridge(), "WVJBInterface")
    }

    fun registerHandler(name: String, handler: WVJBHandler) {
        handlers[name] = handler
    }

    fun callHandler(name: String, data: String?, callback: WVJBResponseCallback? = null) {
        val id = callback?.let { (++lastId).toString().also { id -> callbacks[id] = it } }
        evaluateJavascript("WVJBBridge.handle(${js(name)}, ${js(data)}, ${js(id)})", null)
    }

    /** A JavaScript string literal (or null). */
    private fun js(text: String?) = Gson().toJson(text)

    /** The page's side; its calls come on a background thread, so each one runs on the main thread. */
    inner class Bridge {
        @JavascriptInterface
        fun call(name: String, data: String?, id: String?) {
            post {
                handlers[name]?.handler(data) {
                    evaluateJavascript("WVJBBridge.answer(${js(id)}, ${js(it)})", null)
                }
            }
        }

        @JavascriptInterface
        fun answer(id: String, data: String?) {
            post { callbacks.remove(id)?.onResult(data) }
        }
    }
}
