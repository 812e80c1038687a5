// Stand-in for the IPTV backend the app talks to (not part of the app): the HTTPS server on
// 127.0.0.1 (MockWebServer with a Dispatcher), its self-signed certificate and the trust this JVM
// gives it, the routing of every endpoint of the app's Retrofit services to its handler, sessions,
// and the request / answer / error helpers the handlers share. The handlers live with their state:
// Accounts.kt, Catalog.kt, Recordings.kt, Remote.kt, Media.kt.
package backend

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.security.SecureRandom
import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import java.util.logging.Level
import java.util.logging.Logger
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import kotlin.concurrent.withLock
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer

/**
 * The backend stand-in. From a test (working directory: the project root):
 * ```
 * val backend = BackendServer()
 * val baseUrl = backend.start()        // "https://127.0.0.1:PORT", trusted by this JVM
 * try { /* set the app's domain to baseUrl, sign in with 4711001 / 1234 */ } finally { backend.shutdown() }
 * ```
 * Each start seeds a fresh state from the data file and lays the EPG out around the current time.
 * Requests stay readable through [takeRequest] (MockWebServer's record of them).
 */
class BackendServer(private val seedPath: String = "stubs/backend/seed.json") {
    private var server: MockWebServer? = null

    /** The state of the running server, for tests that look behind the API (null when stopped). */
    @Volatile
    var backend: Backend? = null
        private set

    /** Starts on 127.0.0.1 at a port the system chooses and answers the base URL. */
    fun start(): String {
        check(server == null) { "backend stand-in already started" }
        val seed = Seed.load(seedPath)
        Tls.trustInThisJvm()
        quietLog.level = Level.WARNING
        val state = Backend(seed, System.currentTimeMillis())
        val mockServer = MockWebServer()
        // HTTP/1.1 only: a long poll then holds its own connection and never blocks other calls.
        mockServer.protocols = listOf(Protocol.HTTP_1_1)
        mockServer.useHttps(Tls.serverCertificates.sslSocketFactory(), false)
        mockServer.dispatcher = Router(state)
        mockServer.start(InetAddress.getByName("127.0.0.1"), 0)
        state.baseUrl = "https://127.0.0.1:${mockServer.port}"
        server = mockServer
        backend = state
        return state.baseUrl
    }

    /** Ends waiting long polls, then stops the server. */
    fun shutdown() {
        backend?.close()
        server?.shutdown()
        server = null
        backend = null
    }

    private companion object {
        /** MockWebServer logs every request at INFO; kept referenced so the level holds. */
        val quietLog: Logger = Logger.getLogger(MockWebServer::class.java.name)
    }

    /** The next request the server received, as MockWebServer recorded it (null after the timeout). */
    fun takeRequest(timeoutMillis: Long = 1000): RecordedRequest? =
        server?.takeRequest(timeoutMillis, TimeUnit.MILLISECONDS)
}

/**
 * The self-signed certificate for "localhost" (and 127.0.0.1), made once per JVM: clients that
 * were built against an earlier server of the same run keep trusting a later one.
 */
internal object Tls {
    private val held: HeldCertificate by lazy {
        HeldCertificate.Builder()
            .commonName("localhost")
            .addSubjectAlternativeName("localhost")
            .addSubjectAlternativeName("127.0.0.1")
            .duration(30, TimeUnit.DAYS)
            .build()
    }

    val serverCertificates: HandshakeCertificates by lazy {
        HandshakeCertificates.Builder().heldCertificate(held).build()
    }

    private val clientCertificates: HandshakeCertificates by lazy {
        HandshakeCertificates.Builder().addTrustedCertificate(held.certificate).addPlatformTrustedCertificates().build()
    }

    private var trusted = false

    /**
     * Makes this JVM trust the certificate: a PKCS12 trust store file (the certificate plus the
     * JDK's own CAs) named by the javax.net.ssl.trustStore properties, read by every default
     * TrustManagerFactory (so by an OkHttpClient built later); the default SSLContext; and
     * HttpsURLConnection's default socket factory (Glide).
     */
    @Synchronized
    fun trustInThisJvm() {
        if (trusted) return
        val password = "backend-stand-in"
        val store = KeyStore.getInstance("PKCS12")
        store.load(null, password.toCharArray())
        store.setCertificateEntry("backend-stand-in", held.certificate)
        val cacerts = File(System.getProperty("java.home"), "lib/security/cacerts")
        if (cacerts.isFile) {
            runCatching {
                val jdk = KeyStore.getInstance(KeyStore.getDefaultType())
                cacerts.inputStream().use { jdk.load(it, "changeit".toCharArray()) }
                for (alias in jdk.aliases()) {
                    if (jdk.isCertificateEntry(alias)) store.setCertificateEntry("jdk-$alias", jdk.getCertificate(alias))
                }
            }
        }
        val dir = File(System.getProperty("java.io.tmpdir"), "backend-stand-in-${ProcessHandle.current().pid()}")
        dir.mkdirs()
        dir.deleteOnExit() // deleted in reverse order: the file first, then the folder
        val file = File(dir, "truststore.p12")
        file.outputStream().use { store.store(it, password.toCharArray()) }
        file.deleteOnExit()
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty("javax.net.ssl.trustStorePassword", password)
        SSLContext.setDefault(clientCertificates.sslContext())
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCertificates.sslSocketFactory())
        trusted = true
    }
}

/** JSON as the app's Jackson reads it: dates as epoch milliseconds, enums by name. */
internal val JSON: ObjectMapper = jacksonObjectMapper()
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

internal const val JSON_TYPE = "application/json; charset=utf-8"

/** A JSON object that leaves out null values (the app's models take their defaults instead). */
internal fun obj(vararg fields: Pair<String, Any?>): Map<String, Any?> {
    val map = LinkedHashMap<String, Any?>()
    for ((key, value) in fields) if (value != null) map[key] = value
    return map
}

/** Parses a date as the app sends it: ISO 8601 ("2026-12-17T20:15:00Z", also with an offset) or epoch ms. */
internal fun parseTime(text: String): Long? {
    text.toLongOrNull()?.let { return it }
    return try {
        Instant.parse(text).toEpochMilli()
    } catch (e: DateTimeParseException) {
        try {
            OffsetDateTime.parse(text).toInstant().toEpochMilli()
        } catch (e2: DateTimeParseException) {
            null
        }
    }
}

/**
 * An error answered as the real API does: the HTTP status and a ServiceError body (status, code,
 * message for the user, detail for the developer). Codes: 1xxx sign-in, 2xxx rights and
 * availability, 3xxx not found, 4xxx bad request, 5xxx conflicts.
 */
class ApiError(val status: Int, val code: Int, val userMessage: String, val detail: String) : RuntimeException(detail) {
    fun reply(): Reply = Reply.json(obj("status" to status, "code" to code, "message" to userMessage, "detail" to detail), status)

    companion object {
        fun unauthorized(detail: String) = ApiError(401, 1001, "Bitte melde dich erneut an.", detail)
        fun forbidden(code: Int, message: String, detail: String) = ApiError(403, code, message, detail)
        fun notFound(detail: String) = ApiError(404, 3001, "Der Inhalt wurde nicht gefunden.", detail)
        fun badRequest(detail: String) = ApiError(400, 4001, "Die Anfrage ist ungültig.", detail)
        fun conflict(code: Int, message: String, detail: String) = ApiError(409, code, message, detail)
    }
}

/** An answer: status, content type, body and extra headers. */
class Reply(val status: Int, val contentType: String?, val body: ByteArray, val headers: Map<String, String> = emptyMap()) {
    /** Where a Chromecast receiver (the "/dri" prefix) is sent: the stream itself. */
    var streamUrl: String? = null

    fun toMockResponse(): MockResponse {
        val response = MockResponse().setResponseCode(status)
        contentType?.let { response.setHeader("Content-Type", it) }
        headers.forEach { (name, value) -> response.setHeader(name, value) }
        if (status != 204) response.setBody(Buffer().write(body)) else response.setHeader("Content-Length", "0")
        return response
    }

    companion object {
        fun json(value: Any?, status: Int = 200) = Reply(status, JSON_TYPE, JSON.writeValueAsBytes(value))
        fun empty() = Reply(204, null, ByteArray(0))
        fun text(text: String, type: String) = Reply(200, type, text.toByteArray(Charsets.UTF_8))
        fun bytes(bytes: ByteArray, type: String) = Reply(200, type, bytes)
    }
}

/** One request as the handlers see it: path variables, query, body, and the signed-in session. */
class Call(val request: RecordedRequest, val url: HttpUrl, private val vars: Map<String, String>, val session: Session?) {
    /** The signed-in account; public endpoints that need none never ask. */
    val account: Account get() = session?.account ?: throw ApiError.unauthorized("no session")

    fun path(name: String): String = vars.getValue(name)

    /** A numeric id from the path; anything else names nothing, so 404. */
    fun pathInt(name: String): Int = path(name).toIntOrNull() ?: throw ApiError.notFound("$name '${path(name)}' is not an id")

    fun pathLong(name: String): Long = path(name).toLongOrNull() ?: throw ApiError.notFound("$name '${path(name)}' is not an id")

    /** "12.m3u8" with ext "m3u8" gives 12 (404 otherwise). */
    fun pathFileId(name: String, ext: String): Long =
        path(name).removeSuffix(".$ext").takeIf { path(name).endsWith(".$ext") }?.toLongOrNull()
            ?: throw ApiError.notFound("no such file '${path(name)}'")

    fun query(name: String): String? = url.queryParameter(name)

    fun requireQuery(name: String): String = query(name) ?: throw ApiError.badRequest("query parameter '$name' missing")

    fun queryInt(name: String): Int = requireQuery(name).toIntOrNull() ?: throw ApiError.badRequest("'$name' is not a number")

    fun queryIntOrNull(name: String): Int? = query(name)?.let { it.toIntOrNull() ?: throw ApiError.badRequest("'$name' is not a number") }

    fun queryBool(name: String): Boolean? = query(name)?.let {
        when (it.lowercase()) {
            "true" -> true
            "false" -> false
            else -> throw ApiError.badRequest("'$name' is not true or false")
        }
    }

    fun queryTime(name: String): Long = parseTime(requireQuery(name)) ?: throw ApiError.badRequest("'$name' is not an ISO 8601 date")

    fun queryTimeOrNull(name: String): Long? = query(name)?.let { parseTime(it) ?: throw ApiError.badRequest("'$name' is not an ISO 8601 date") }

    /** The request body as text (a copy: MockWebServer's record keeps it). */
    val bodyText: String by lazy { request.body.clone().readUtf8() }

    /** The JSON body as T; a body that does not fit answers 400. */
    internal inline fun <reified T> body(): T {
        if (bodyText.isBlank()) throw ApiError.badRequest("request body missing")
        return try {
            JSON.readValue(bodyText)
        } catch (e: Exception) {
            throw ApiError.badRequest("request body: ${e.message?.lineSequence()?.firstOrNull()}")
        }
    }
}

/** A signed-in device: its account, the device type its rights are checked for, and its name. */
class Session(val token: String, val account: Account, val deviceType: String, val deviceName: String, val platform: String) {
    /** The last StreamingStatusJson the device reported, as received. */
    var lastStreamingStatus: Map<String, Any?>? = null
    var streamingStatusCount = 0
}

/**
 * The whole state: the catalogue (channels, EPG, movies, provider data), the accounts with what
 * their users changed, the sessions, and what the ad endpoints were told. One lock guards it; a
 * long poll waits on [changed], which every change of a set-top box signals.
 */
class Backend(val seed: Seed, val startedAt: Long) {
    val lock = ReentrantLock()
    val changed: Condition = lock.newCondition()

    @Volatile
    var closed = false
        private set

    var baseUrl = ""
        internal set

    val catalog = Catalog(seed, startedAt)

    private var lastJobId = maxOf(19_999, seed.users.flatMap { u -> u.recordings.map { it.jobId } + u.seriesRecordings.map { it.jobId } }.maxOrNull() ?: 0)

    fun nextJobId(): Int = ++lastJobId

    val accounts: List<Account> = seed.users.map { Account(it, this) }

    val sessions = LinkedHashMap<String, Session>()

    /** Ad tracking and error calls received, in order, as "adId event" (e.g. "pause-reise close"). */
    val adLog = mutableListOf<String>()

    internal val jwtSecret = ByteArray(32).also { SecureRandom().nextBytes(it) }

    private val random = SecureRandom()

    fun newToken(prefix: String): String {
        val bytes = ByteArray(18)
        random.nextBytes(bytes)
        return prefix + bytes.joinToString("") { "%02x".format(it) }
    }

    fun now(): Long = System.currentTimeMillis()

    /** Replaces "{base}" in seed texts. */
    fun withBase(text: String): String = text.replace("{base}", baseUrl)

    fun close() {
        lock.withLock {
            closed = true
            changed.signalAll()
        }
    }

    internal fun sessionOf(request: RecordedRequest): Session? {
        val header = request.getHeader("Authorization") ?: return null
        val token = header.trim().removePrefix("Bearer").trim()
        return sessions[token]
    }
}

/** An endpoint: method, path pattern ({name} matches one segment), whether it needs a session. */
private class Route(
    val method: String,
    pattern: String,
    val public: Boolean,
    /** A Chromecast receiver may fetch it under "/dri" and is sent on to the stream. */
    val castable: Boolean = false,
    val handler: (Backend, Call) -> Reply
) {
    val segments = pattern.split('/')

    fun match(path: List<String>): Map<String, String>? {
        if (path.size != segments.size) return null
        val vars = HashMap<String, String>()
        for ((i, s) in segments.withIndex()) {
            if (s.startsWith("{")) vars[s.substring(1, s.length - 1)] = path[i]
            else if (s != path[i]) return null
        }
        return vars
    }
}

private fun api(method: String, pattern: String, handler: (Backend, Call) -> Reply) = Route(method, pattern, false, false, handler)
private fun open(method: String, pattern: String, handler: (Backend, Call) -> Reply) = Route(method, pattern, true, false, handler)
private fun stream(pattern: String, handler: (Backend, Call) -> Reply) = Route("GET", pattern, false, true, handler)

/** Every endpoint, in the order of the app's services; literal paths before {variables}. */
private val ROUTES: List<Route> = listOf(
    // UserService
    open("POST", "v2/user/login", Backend::login),
    open("POST", "v2/user/login/token", Backend::loginWithToken),
    api("POST", "v2/user/logout", Backend::logout),
    // UtilService
    open("GET", "v2/localization", Backend::labels),
    // ProviderService
    open("GET", "v2/provider/colors/extended", Backend::extendedColors),
    open("GET", "v2/provider/colors", Backend::providerColors),
    api("GET", "v2/provider/menus", Backend::menus),
    api("POST", "v2/provider/menus", Backend::supportedMenus),
    api("GET", "v2/provider/widget-groups-test/{id}", Backend::widgetGroup),
    api("POST", "v2/provider/widget-groups-test/{id}", Backend::supportedWidgetGroup),
    api("GET", "v2/provider/contract-infos", Backend::contractInfos),
    open("GET", "v2/provider/parameters", Backend::providerParams),
    api("GET", "v2/provider/webview-items", Backend::webViewItems),
    // RightsService
    api("GET", "v2/rights", Backend::rights),
    api("PUT", "v2/rights/replay-activation", Backend::setReplayActivation),
    // SettingsService
    api("GET", "v2/settings/sd-fallback", Backend::sdFallback),
    api("PUT", "v2/settings/sd-fallback", Backend::setSdFallback),
    api("GET", "v2/settings/recorder-padding", Backend::recorderPadding),
    api("PUT", "v2/settings/recorder-padding", Backend::setRecorderPadding),
    api("GET", "v2/settings/parental-control", Backend::parentalControl),
    api("GET", "v2/settings/parental-control/fsk-levels", Backend::fskLevels),
    api("PUT", "v2/settings/parental-control/fsk-level", Backend::setFskLevel),
    api("PUT", "v2/settings/parental-control/pins", Backend::setPins),
    // MessagesService
    api("GET", "v2/messages", Backend::messages),
    api("PUT", "v2/messages/{id}/confirm", Backend::confirmMessage),
    // ChannelService
    api("GET", "v2/channels", Backend::channels),
    api("GET", "v2/channels/{channelId}", Backend::channel),
    api("GET", "v2/channels/{channelId}/epgentries", Backend::epgEntries),
    api("GET", "v2/channels/{channelId}/epgentries/{eventId}/episodes", Backend::episodes),
    api("GET", "v2/channels/{channelId}/epgentries/{eventId}/next", Backend::nextEntry),
    api("GET", "v2/channels/{channelId}/epgentries/{eventId}/prev", Backend::previousEntry),
    api("GET", "v2/channels/{channelId}/epgentries/{eventId}/details", Backend::entryDetails),
    api("GET", "v2/channels/{channelId}/epgentries/{eventId}/overview", Backend::entryOverview),
    // ActionsService
    api("POST", "v2/actions/channelsorting", Backend::sortChannels),
    api("DELETE", "v2/actions/channelsorting", Backend::resetChannelSorting),
    api("POST", "v2/actions/set-welcome-page-shown", Backend::setWelcomePageShown),
    api("GET", "v2/actions/sendkey", Backend::sendKey),
    api("GET", "v2/actions/search-history", Backend::searchHistory),
    api("DELETE", "v2/actions/search-history", Backend::deleteSearchHistory),
    api("DELETE", "v2/actions/search-history/{value}", Backend::deleteSearchHistoryItem),
    api("GET", "v2/actions/search/{value}", Backend::search),
    // MovieService
    api("GET", "v2/movies/subsets", Backend::subsets),
    api("GET", "v2/movies/subsets/{subsetId}", Backend::subsetMovies),
    api("GET", "v2/movies/overview", Backend::movieOverview),
    api("GET", "v2/movies/details", Backend::movieDetails),
    api("GET", "v2/movies/watchlist", Backend::watchlist),
    api("POST", "v2/movies/watchlist", Backend::addToWatchlist),
    api("DELETE", "v2/movies/watchlist", Backend::removeFromWatchlist),
    api("GET", "v2/movies/genres", Backend::genres),
    api("GET", "v2/movies/genres/{genreId}/name", Backend::genreName),
    api("GET", "v2/movies/genres/{genreId}", Backend::genreMovies),
    // RecordingsService
    api("GET", "v2/recordings", Backend::recordings),
    api("GET", "v2/recordings/series", Backend::recordingSeries),
    api("GET", "v2/recordings/mapping", Backend::recordingMapping),
    api("POST", "v2/recordings", Backend::addRecording),
    api("POST", "v2/recordings/series", Backend::addSeriesRecording),
    api("DELETE", "v2/recordings/series/schedule", Backend::deleteSeriesSchedule),
    api("GET", "v2/recordings/{jobId}/details", Backend::recordingDetails),
    api("DELETE", "v2/recordings/{jobId}", Backend::deleteRecording),
    api("PUT", "v2/recordings/{jobId}/watched", Backend::setWatchedSeconds),
    // StreamingService
    stream("v2/streaming/channels/{channelId}/live", Backend::liveStream),
    stream("v2/streaming/channels/{channelId}/programs/{programId}", Backend::programStream),
    stream("v2/streaming/channels/{channelId}/programs/{programId}/restart", Backend::restartStream),
    stream("v2/streaming/radio/{channelId}", Backend::radioStream),
    stream("v2/streaming/recordings/{jobId}", Backend::recordingStream),
    api("POST", "v2/streaming/status", Backend::streamingStatus),
    // RemoteService
    api("GET", "v2/remote/devices", Backend::devices),
    api("GET", "v2/remote/devices/{serial}/stream", Backend::remoteStream),
    api("POST", "v2/remote/devices/{serial}/play", Backend::remotePlay),
    api("POST", "v2/remote/devices/{serial}/pause", Backend::remotePause),
    api("POST", "v2/remote/devices/{serial}/channel", Backend::remoteChannel),
    api("POST", "v2/remote/devices/{serial}/recording", Backend::remoteRecording),
    // AdsService
    api("GET", "v2/ads/event-preroll", Backend::eventPreroll),
    api("GET", "v2/ads/recording-preroll", Backend::recordingPreroll),
    api("GET", "v2/ads/event-pause", Backend::eventPause),
    api("GET", "v2/ads/recording-pause", Backend::recordingPause),
    api("GET", "v2/ads/event-ffwd", Backend::eventFastForward),
    api("GET", "v2/ads/recording-ffwd", Backend::recordingFastForward),
    // Served to players, Glide, ad modules and web views: no session
    open("GET", "v2/images/{kind}/{name}", Backend::image),
    open("GET", "streams/live/{file}", Backend::livePlaylist),
    open("GET", "streams/program/{channelId}/{file}", Backend::programPlaylist),
    open("GET", "streams/recording/{file}", Backend::recordingPlaylist),
    open("GET", "streams/ad/{adId}", Backend::adPlaylist),
    open("GET", "streams/seg/{key}/{file}", Backend::segment),
    open("GET", "ads/vast/{kind}", Backend::vast), // VastService: the VAST document
    open("GET", "ads/track/{adId}/{event}", Backend::adTracking), // VastService: tracking events
    open("GET", "ads/error/{adId}", Backend::adError), // VastService: errors
    open("GET", "legal/{page}", Backend::legalPage)
)

/** Finds the route, checks the session, runs the handler under the lock and turns errors into ServiceError answers. */
private class Router(private val backend: Backend) : Dispatcher() {
    override fun dispatch(request: RecordedRequest): MockResponse = try {
        route(request).toMockResponse()
    } catch (e: ApiError) {
        e.reply().toMockResponse()
    } catch (e: Exception) {
        ApiError(500, 9001, "Ein Serverfehler ist aufgetreten.", e.toString()).reply().toMockResponse()
    }

    private fun route(request: RecordedRequest): Reply {
        val url = request.requestUrl ?: throw ApiError.badRequest("no request URL")
        var segments = url.pathSegments
        if (segments.lastOrNull() == "") segments = segments.dropLast(1)
        val viaCast = segments.firstOrNull() == "dri"
        if (viaCast) segments = segments.drop(1)
        val candidates = ROUTES.mapNotNull { route -> route.match(segments)?.let { route to it } }
            .filter { !viaCast || it.first.castable }
        if (candidates.isEmpty()) throw ApiError.notFound("no endpoint ${url.encodedPath}")
        val (route, vars) = candidates.firstOrNull { it.first.method == request.method }
            ?: throw ApiError(405, 4005, "Die Anfrage ist ungültig.", "${request.method} not allowed on ${url.encodedPath}")
        return backend.lock.withLock {
            val session = backend.sessionOf(request)
            if (!route.public && session == null) {
                throw ApiError.unauthorized(if (request.getHeader("Authorization") == null) "Authorization header missing" else "session token unknown or ended")
            }
            val reply = route.handler(backend, Call(request, url, vars, session))
            val target = reply.streamUrl
            if (viaCast && target != null) Reply(302, null, ByteArray(0), mapOf("Location" to target)) else reply
        }
    }

    override fun shutdown() = backend.close()
}
