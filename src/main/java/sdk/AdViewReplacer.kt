/*
 * Makes a view clickable: each tap logs a zhike_url_click record with the SSP name and strategy
 * id, then runs the caller's action.
 */
package sdk

import android.view.View
import sdk.config.ConfigReader

object AdViewReplacer {
    fun replaceAdView(view: View, sspName: String, strategyId: String, onClick: () -> Unit) {
        view.setOnClickListener {
            ConfigReader.log("zhike_url", sspName, strategyId, "zhike_url_click")
            onClick()
        }
    }
}
