// Stand-in server for the app's backends (backend2 REST services, the realtime market-data WebSocket and REST rows, the dtno tables), for tests and local runs.
package com.privovio.stubserver

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.privovio.chipkstockholder.R
import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** One request as a handler sees it: path parameters, query, body, and the member of its token (if any). */
class Call(val request: RecordedRequest, val pathParams: Map<String, String>, val member: Account?, val gson: Gson) {
    val body: String by lazy { request.body.clone().readUtf8() }

    /** The body as JSON (an empty object for no body or a form). */
    val json: JsonObject by lazy {
        runCatching { JsonParser.parseString(body) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    }

    /** The body as JSON of any kind (array, primitive...), or null. */
    val jsonElement: JsonElement? by lazy { runCatching { JsonParser.parseString(body) }.getOrNull()?.takeIf { !it.isJsonNull } }

    private val form: Map<String, String> by lazy {
        if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) parseQuery(body) else emptyMap()
    }

    /** A parameter from the path, the query, a form body or a JSON body, its name matched without case. */
    fun param(name: String): String? =
        pathParams[name] ?: request.requestUrl?.queryParameterNames?.firstOrNull { it.equals(name, true) }?.let { request.requestUrl?.queryParameter(it) }
            ?: form.entries.firstOrNull { it.key.equals(name, true) }?.value
            ?: json.entrySet().firstOrNull { it.key.equals(name, true) }?.value?.let { if (it.isJsonPrimitive) it.asString else if (it.isJsonNull) null else it.toString() }

    fun long(name: String): Long? = param(name)?.toLongOrNull()
    fun int(name: String): Int? = param(name)?.toIntOrNull()

    /** The parts of a multipart body by name (the last of a name; empty for another body). */
    fun multipart(): Map<String, ByteArray> = multipartList().toMap()

    /** The parts of a multipart body in order, as (name, bytes). */
    fun multipartList(): List<Pair<String, ByteArray>> {
        val type = request.getHeader("Content-Type")?.toMediaTypeOrNull() ?: return emptyList()
        val boundary = type.parameter("boundary")?.takeIf { type.type == "multipart" } ?: return emptyList()
        val parts = mutableListOf<Pair<String, ByteArray>>()
        MultipartReader(request.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = part.headers["Content-Disposition"]?.let { Regex("name=\"([^\"]*)\"").find(it)?.groupValues?.get(1) } ?: continue
                parts += name to part.body.readByteArray()
            }
        }
        return parts
    }

    /** The caller's member; handlers of routes declared with auth only run with one. */
    fun me(): Account = member ?: error("route needs a member")

    companion object {
        fun parseQuery(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate { part ->
            val (k, v) = part.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
    }
}

/** Routes keyed by method and path; a path segment `{name}` matches any one segment and is passed as a parameter. */
class Router(private val accounts: Accounts, private val gson: Gson) {
    private class Route(val method: String, val segments: List<String>, val auth: Boolean, val handler: (Call) -> MockResponse) {
        val literals = segments.count { !it.startsWith("{") }
    }

    /** Routes with more literal segments come first, so `custom-groups/configuration` wins over `custom-groups/{groupId}`. */
    private val routes = mutableListOf<Route>()

    fun add(method: String, path: String, auth: Boolean = true, handler: (Call) -> MockResponse) {
        val route = Route(method, segments(path), auth, handler)
        routes.add(routes.indexOfFirst { it.literals < route.literals }.takeIf { it >= 0 } ?: routes.size, route)
    }

    fun get(path: String, auth: Boolean = true, handler: (Call) -> MockResponse) = add("GET", path, auth, handler)
    fun post(path: String, auth: Boolean = true, handler: (Call) -> MockResponse) = add("POST", path, auth, handler)
    fun put(path: String, auth: Boolean = true, handler: (Call) -> MockResponse) = add("PUT", path, auth, handler)
    fun delete(path: String, auth: Boolean = true, handler: (Call) -> MockResponse) = add("DELETE", path, auth, handler)

    fun dispatch(request: RecordedRequest): MockResponse {
        val path = segments(request.requestUrl?.encodedPath ?: request.path.orEmpty().substringBefore('?'))
        var pathFound = false
        for (route in routes) {
            val params = match(route.segments, path) ?: continue
            pathFound = true
            if (!route.method.equals(request.method, true)) continue
            val member = accounts.authenticate(request.getHeader("Authorization"))
            if (route.auth && member == null) return error(401, 401, "token missing, expired or revoked")
            return try {
                route.handler(Call(request, params, member, gson))
            } catch (e: BadRequest) {
                error(400, 400, e.message ?: "bad request")
            } catch (e: NotFound) {
                error(404, 404, e.message ?: "not found")
            } catch (e: Forbidden) {
                error(403, 403, e.message ?: "forbidden")
            }
        }
        return if (pathFound) error(405, 405, "method not allowed") else error(404, 404, "no such path: ${request.path}")
    }

    private fun segments(path: String) = path.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }

    private fun match(pattern: List<String>, path: List<String>): Map<String, String>? {
        if (pattern.size != path.size) return null
        val params = mutableMapOf<String, String>()
        for (i in pattern.indices) {
            val p = pattern[i]
            if (p.startsWith("{") && p.endsWith("}")) params[p.substring(1, p.length - 1)] = path[i]
            else if (p != path[i]) return null
        }
        return params
    }

    fun json(body: Any?, status: Int = 200): MockResponse =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    fun noContent(): MockResponse = MockResponse().setResponseCode(204)

    /** An error answer: `{"error":{"code":..,"message":..}}` with the HTTP [status]. */
    fun error(status: Int, code: Int, message: String): MockResponse =
        json(mapOf("error" to mapOf("code" to code, "message" to message)), status)
}

/** Thrown by a handler for a request that lacks what it needs: answered 400. */
class BadRequest(message: String) : RuntimeException(message)

/** Thrown by a handler for something that does not exist: answered 404. */
class NotFound(message: String) : RuntimeException(message)

/** Thrown by a handler for what the member may not do: answered 403. */
class Forbidden(message: String) : RuntimeException(message)

/**
 * The stand-in server: a [MockWebServer] on loopback at a port the run chooses, answering REST calls through [router]
 * and upgrading [MARKET_DATA_PATH] to the market-data WebSocket. All state lives in memory for the run.
 */
class StubServer(dataDir: File = File(DataSet.DEFAULT_DIR), val clock: () -> Long = System::currentTimeMillis) {
    val data = DataSet(dataDir).also { d ->
        // the newest news item moves to at most a day before today: the app asks for the year before its own (real) date
        val newest = d.news.maxOfOrNull { it.time } ?: return@also
        d.news.forEach { it.shiftDays = maxOf(0, java.time.Duration.ofMillis(System.currentTimeMillis() - newest).toDays() - 1) }
    }
    val log = mutableListOf<String>()
    val accounts = Accounts(clock) { line -> synchronized(log) { log += line }; println(line) }
    val market = MarketData(data, clock)
    val dtno = Dtno(data)
    val sheets = GoogleSheets(data)
    val features = StockFeatures(data)
    val community = Community(data, clock)
    val gson: Gson = GsonBuilder().serializeNulls().create()
    val router = Router(accounts, gson)
    val brokers = Brokers(this)
    val chat = ChatRooms(gson, clock) { line -> synchronized(log) { log += line } }
    /** The forum clubs' chat rooms (ForumChat). */
    lateinit var forumChat: ForumChat
        private set

    /** How long a long-polling call is held waiting for a new tick (ms). */
    @Volatile var longPollMs: Long = 2_000
    /** While this holds for a request, the request waits to be answered (a test holds an answer back); [shutdown] lets all through. */
    @Volatile var holdBack: (RecordedRequest) -> Boolean = { false }
    private val scheduler = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "stub-server-ticks").apply { isDaemon = true } }
    private val providerIds = AtomicInteger()
    private val server = MockWebServer()

    init {
        Routes(this).install()
        brokers.install()
        chat.install(router, community)
        installCommunityPages()
        installWritings()
        installTalk()
        forumChat = ForumChat(this, Forum(this).apply { install(); installGroups(); installMore(); installRest() })
        LittleSchool(File(dataDir, "littleschool.json"), router).install()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                while (holdBack(request)) Thread.sleep(100)
                val path = request.requestUrl?.encodedPath.orEmpty()
                if (request.getHeader("Upgrade").equals("websocket", true)) {
                    if (path.trimEnd('/') == "/" + ServicePaths.FORUM_CHAT_WEBSOCKET) {
                        val member = accounts.authenticate(request.requestUrl?.queryParameter("authorization")) ?: return router.error(401, 401, "token missing, expired or revoked")
                        return MockResponse().withWebSocketUpgrade(forumChat.socket(member.memberId))
                    }
                    if (path.trimEnd('/') == "/" + ServicePaths.CHAT_WEBSOCKET) {
                        val member = accounts.authenticate(request.getHeader("Authorization")) ?: return router.error(401, 401, "token missing, expired or revoked")
                        return chat.upgrade(request, member.memberId)
                    }
                    if (path.trimEnd('/') != MARKET_DATA_PATH) return router.error(404, 404, "no WebSocket at $path")
                    if (accounts.authenticate(request.getHeader("Authorization")) == null) return router.error(401, 401, "token missing, expired or revoked")
                    return MockResponse().withWebSocketUpgrade(MarketDataSocket(market, scheduler, providerIds, clock) { synchronized(log) { log += it } })
                }
                return router.dispatch(request)
            }
        }
    }

    private val images = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()

    /** Keeps an uploaded image and answers the URL it is served at. */
    fun storeImage(bytes: ByteArray): String {
        val id = java.util.UUID.randomUUID().toString()
        images[id] = bytes
        return "${url}images/$id"
    }

    fun image(id: String): ByteArray? = images[id]

    /** Starts listening on loopback at a free port; returns this. */
    fun start(): StubServer = apply { server.start(InetAddress.getByName("127.0.0.1"), 0) }

    /** The base URL of the REST services, ending in "/" (e.g. http://127.0.0.1:41234/). */
    val url: String get() = server.url("/").toString()

    /** The URL of the market-data WebSocket. */
    val marketDataUrl: String get() = server.url(MARKET_DATA_PATH).toString().replaceFirst("http", "ws")

    /** Points backend2 at this server: the setting's domain (what the app's `serverUrl` preference feeds) becomes [url]. */
    fun pointAt(setting: Setting) {
        setting.domainUrl = url
    }

    /**
     * Points the app's market-data WebSocket at this server: the debug setting (default preferences) is switched on
     * with [marketDataUrl]. The REST domain is backend2's setting ([pointAt]).
     */
    fun pointApp(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.debug_setting_enabled), true)
            .putString(context.getString(R.string.websocket_server_url_debug), marketDataUrl)
            .commit()
    }

    /** Signs in a new guest as the app's identity call does and puts its tokens in [setting]; answers the member. */
    fun signInGuest(setting: Setting): Account {
        val t = accounts.guestLogin()
        setting.accessToken = AccessToken(t.accessToken)
        setting.identityToken = IdentityToken(t.identityToken)
        setting.refreshToken = t.refreshToken
        return t.account
    }

    fun shutdown() {
        scheduler.shutdownNow()
        holdBack = { false }
        server.shutdown()
    }

    /** The last SMS code the server "sent" to [cellphone] (it only logs them). */
    fun lastSmsCode(cellphone: String): String? = synchronized(log) {
        log.lastOrNull { it.startsWith("stub-server: SMS code for $cellphone ") }?.substringAfterLast(' ')
    }

    companion object {
        const val MARKET_DATA_PATH = "/marketdata"

        /** Runs the server alone until killed: `mvn -q -B test-compile exec:java ...` or any JVM with the test class path. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(File(args.getOrNull(0) ?: DataSet.DEFAULT_DIR)).start()
            println("stub-server listening: REST ${server.url} market data ${server.marketDataUrl}")
            Runtime.getRuntime().addShutdownHook(Thread { server.shutdown() })
            Thread.currentThread().join()
        }
    }
}
