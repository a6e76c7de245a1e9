/*
 * Builds the home page address from the ApiClient base and the page/home path.
 */
package ext

import com.zm.common.net.ApiClient

object UrlConfig {
    fun homeUrl(): String = ApiClient.url("page/home")
}
