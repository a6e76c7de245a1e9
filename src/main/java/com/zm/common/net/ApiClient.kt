/*
 * Sends requests to the base_url resource plus a path, adds the stored token as a header, and
 * parses JSON answers into ApiBaseResponse of the requested type. get and post differ only in
 * whether a body is sent.
 */
package com.zm.common.net

import account.TokenStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zm.common.ApiBaseResponse
import com.zm.common.BaseApplication
import com.zm.module_common.R
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL

/** Blocking HTTP calls to the app's server: run them off the main thread. */
object ApiClient {
    val gson = Gson()

    /**
     * Plain concatenation: the paths used here have no leading slash, so base_url must end with
     * one.
     */
    fun url(path: String): String = BaseApplication.app().getString(R.string.base_url) + path

    /**
     * Being inline with a reified T keeps the real data type in the TypeToken, so Gson builds T
     * and not a generic map.
     */
    inline fun <reified T> get(path: String): ApiBaseResponse<T>? =
        parse(request(path, null), object : TypeToken<ApiBaseResponse<T>>() {}.type)

    inline fun <reified T> post(path: String, body: Any): ApiBaseResponse<T>? =
        parse(request(path, body), object : TypeToken<ApiBaseResponse<T>>() {}.type)

    /** GET when body is null, else POST (ByteArray raw, anything else as JSON); null on failure. */
    fun request(path: String, body: Any?): String? = try {
        val conn = URL(url(path)).openConnection() as HttpURLConnection
        val token = TokenStore.getToken(BaseApplication.app())
        // The header is left out while no token is stored.
        if (token.isNotEmpty()) conn.setRequestProperty("token", token)
        if (body != null) {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.outputStream.use { it.write(body as? ByteArray ?: gson.toJson(body).toByteArray()) }
        }
        // Reading responseCode sends the request; a code outside 200–299 gives null, as does an
        // IOException, so callers see the same null for either failure.
        if (conn.responseCode / 100 == 2) conn.inputStream.bufferedReader().use { it.readText() } else null
    } catch (e: IOException) {
        null
    }

    /**
     * Null text passes through as null.
     */
    fun <T> parse(text: String?, type: Type): ApiBaseResponse<T>? = text?.let { gson.fromJson(it, type) }
}
