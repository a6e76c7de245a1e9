/*
 * Each request is logged in requests as its method and path, then routed by exact path in handle.
 * Tokens come from login or refresh as tok-N, and refresh retires the old one. A failed sign-in
 * check answers code 401 in the JSON body of an HTTP 200. start binds only once per JVM, while
 * reset empties every store and sets kycStatus to 0 but keeps the id counter. AppTest.server
 * therefore calls both before each run.
 */
package stub.server

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * Stand-in for the app's server, which can't be had: a small JDK HTTP server on localhost at the
 * port of the app's base_url setting. It keeps device ids, tokens, users' feedback, uploaded
 * files, configs and event reports in memory and answers {"code":0,"msg":"","data":...}.
 */
object StubServer {
    const val PORT = 8765
    private val gson = Gson()
    private var server: HttpServer? = null
    private var counter = 0

    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
    val reports: MutableList<Map<String, Any?>> = Collections.synchronizedList(ArrayList())
    val validTokens: MutableSet<String> = Collections.synchronizedSet(HashSet())
    val feedback: MutableMap<String, MutableList<Map<String, String>>> = Collections.synchronizedMap(HashMap())
    val files: MutableMap<String, ByteArray> = Collections.synchronizedMap(HashMap())
    val configs: MutableMap<String, Any> = Collections.synchronizedMap(HashMap())
    val settings: MutableMap<String, String> = Collections.synchronizedMap(HashMap())
    @Volatile var kycStatus = 0

    @Synchronized
    fun start() {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress("localhost", PORT), 0).apply {
            createContext("/") { exchange -> exchange.use { handle(it) } }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    fun reset() {
        listOf(requests, reports, validTokens).forEach { it.clear() }
        listOf(feedback, files, configs, settings).forEach { it.clear() }
        kycStatus = 0
    }

    /** Keeps a file and returns the URL it is served at. */
    fun putFile(name: String, bytes: ByteArray): String {
        files[name] = bytes
        return "http://localhost:$PORT/files/$name"
    }

    @Synchronized
    private fun next() = ++counter

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val token = exchange.requestHeaders.getFirst("token").orEmpty()
        val body = exchange.requestBody.readBytes()
        val json by lazy { if (body.isEmpty()) null else JsonParser.parseString(String(body)) }
        fun field(name: String) = json?.takeIf { it.isJsonObject }?.asJsonObject?.get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        val signedIn = token in validTokens
        requests.add("${exchange.requestMethod} $path")

        when (path) {
            "/api/udi" -> ok(exchange, "udi-${next()}")
            "/api/user/init" -> if (field("udi").isEmpty()) refuse(exchange, 1, "no udi") else ok(exchange, true)
            "/api/user/login" -> ok(exchange, mapOf("token" to issueToken()))
            "/api/token/refresh" -> if (!signedIn) refuse(exchange, 401, "invalid token") else {
                validTokens.remove(token)
                ok(exchange, mapOf("token" to issueToken()))
            }
            "/api/user/info" -> if (!signedIn) refuse(exchange, 401, "invalid token")
                else ok(exchange, mapOf("kyc_status" to kycStatus, "nickname" to "user-${token.removePrefix("tok-")}"))
            "/api/setting/info" -> ok(exchange, HashMap(settings))
            "/api/config" -> configs[query["key"]]?.let { ok(exchange, it) } ?: refuse(exchange, 1, "no such config")
            "/api/feedback/list" -> ok(exchange, mapOf("list" to feedback[token].orEmpty()))
            "/api/feedback/send" -> if (field("content").isEmpty()) refuse(exchange, 1, "empty content") else {
                val message = mapOf(
                    "content" to field("content"), "img_url" to field("img_url"), "type" to "1",
                    "created_at" to SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
                )
                feedback.getOrPut(token) { Collections.synchronizedList(ArrayList()) }.add(message)
                ok(exchange, message)
            }
            "/api/upload" -> ok(exchange, putFile("upload-${next()}.jpg", body))
            "/api/report" -> {
                val rows = json?.takeIf { it.isJsonArray }?.asJsonArray
                if (rows == null) refuse(exchange, 1, "no reports") else {
                    rows.forEach { reports.add(gson.fromJson<Map<String, Any?>>(it, Map::class.java)) }
                    ok(exchange, rows.size())
                }
            }
            "/page/home" -> send(exchange, 200, "text/html", page("WiFi", HOME_SCRIPT))
            "/page/contact" -> send(exchange, 200, "text/html", page("联系我们", "<p>客服邮箱：service@localhost</p>"))
            else -> {
                val file = if (path.startsWith("/files/")) files[path.removePrefix("/files/")] else null
                if (file == null) send(exchange, 404, "text/plain", "not found".toByteArray())
                else send(exchange, 200, "application/octet-stream", file)
            }
        }
    }

    /** The home page's side of the JS bridge: lists the scanned networks; back is left to the app. */
    private const val HOME_SCRIPT = """<pre id="wifi"></pre><script>
var WVJBBridge = {
  answer: function(id, data) { document.getElementById('wifi').textContent = data; },
  handle: function(name, data, id) { if (id) WVJBInterface.answer(id, name == 'clickBack' ? 'false' : 'null'); }
};
WVJBInterface.call('scanWifiList', null, '1');
</script>"""

    private fun issueToken() = "tok-${next()}".also { validTokens.add(it) }

    private fun page(title: String, content: String) =
        "<html><head><title>$title</title></head><body><h1>$title</h1>$content</body></html>".toByteArray()

    private fun ok(exchange: HttpExchange, data: Any) = answer(exchange, 0, "", data)

    private fun refuse(exchange: HttpExchange, code: Int, msg: String) = answer(exchange, code, msg, null)

    private fun answer(exchange: HttpExchange, code: Int, msg: String, data: Any?) =
        send(exchange, 200, "application/json", gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data)).toByteArray())

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
