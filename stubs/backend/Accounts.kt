// Stand-in for the IPTV backend the app talks to (not part of the app): the users (contracts) with
// what each of them may do and has changed: PINs, parental control and FSK level, rights and replay
// activation, SD fallback, recorder padding, channel order, search history, watchlist, messages;
// the sign-in that opens sessions; and the handlers of UserService, RightsService,
// SettingsService, MessagesService, the watchlist and the per-user ActionsService calls.
package backend

class Message(val id: Int, val title: String, val text: String, val date: Long, var confirmed: Boolean)

/** One contract and its mutable state, seeded from the data file. */
class Account(seed: SeedUser, backend: Backend) {
    val contract = seed.contract
    val name = seed.name

    /** The contract's PIN: checked at sign-in, changed through the parental-control "pin". */
    var pin = seed.pin
    val qrToken = seed.qrToken
    val directLogin = seed.directLogin

    val rights = seed.rights
    var replayActivation = seed.rights.replayActivation

    /** The parts of parental control the user cannot change here (active, tries, durations). */
    val parental = seed.parentalControl
    var fskLevelId = parental.fskLevelId
    var parentalPin = parental.parentalPin
    var adultPin = parental.adultPin

    /** "yes" or "ask". */
    var sdFallback = seed.sdFallback.lowercase()
    var prefix = seed.recorderPadding.prefix
    var postfix = seed.recorderPadding.postfix

    val watchlist = LinkedHashSet(seed.watchlist)

    /** Newest first. */
    val searchHistory = ArrayList(seed.searchHistory)
    val messages = seed.messages.map { Message(it.id, it.title, it.text, backend.startedAt + it.at * 3_600_000L, it.confirmed) }
    val devices: List<Device> = seed.devices.map { Device(it, backend) }

    /** Single recordings and the episodes of series recordings (schedule = the series job). */
    val recordings = ArrayList<RecordingJob>()
    val seriesJobs = ArrayList<SeriesJob>()

    /** Channel ids in the user's order; null: the provider's order. */
    var tvOrder: List<Int>? = null
    var radioOrder: List<Int>? = null
    var welcomePageShown = false

    init {
        val catalog = backend.catalog
        seed.recordings.forEach { r ->
            val channel = catalog.channel(r.channelId)
            val program = channel.programAt(backend.startedAt + r.at * 3_600_000L)
                ?: error("seed: no program on channel ${r.channelId} at ${r.at} h")
            recordings.add(RecordingJob(r.jobId, program, null, prefix, postfix, r.watchedSeconds))
        }
        seed.seriesRecordings.forEach { s ->
            val channel = catalog.channel(s.channelId)
            val from = backend.startedAt + s.from * 3_600_000L
            val first = channel.programs.firstOrNull { it.seriesId == s.seriesId && it.start >= from }
                ?: error("seed: series ${s.seriesId} does not run on channel ${s.channelId}")
            scheduleSeries(s.jobId, first, backend)
        }
    }

    fun hasActiveSeries(p: Program): Boolean =
        p.seriesId != null && seriesJobs.any { it.active && it.channel == p.channel && it.seriesId == p.seriesId }

    /** The channels in the user's order (channels missing from it keep theirs, at the end). */
    fun ordered(channels: List<Channel>, radio: Boolean): List<Channel> {
        val order = (if (radio) radioOrder else tvOrder) ?: return channels
        return channels.sortedBy { c -> order.indexOf(c.id).let { if (it < 0) Int.MAX_VALUE else it } }
    }

    fun rememberSearch(text: String) {
        searchHistory.remove(text)
        searchHistory.add(0, text)
        while (searchHistory.size > 20) searchHistory.removeAt(searchHistory.size - 1)
    }

    fun device(serial: String): Device = devices.firstOrNull { it.serial == serial } ?: throw ApiError.notFound("device $serial")
}

/** Whether the session's device type holds the right (a list of "mobile", "stb", "web"). */
fun Session.may(right: List<String>): Boolean = deviceType in right

fun noRight(what: String) = ApiError.forbidden(2001, "Für diesen Inhalt hast du keine Berechtigung.", "no $what right")

// --- UserService ---

data class LoginBody(val email: String, val pass: String, val world: String? = null, val plugin: String? = null, val platformType: Int? = null)

data class TokenLoginBody(val token: String, val platform: String? = null, val deviceName: String? = null)

/** platformType of the login: 1 set-top box, 6/7/11 TV apps: "stb"; 4 web client: "web"; else "mobile". */
private fun deviceTypeOf(platformType: Int?): String = when (platformType) {
    1, 5, 6, 7, 11 -> "stb"
    4 -> "web"
    else -> "mobile"
}

private fun deviceTypeOf(platform: String?): String {
    val p = platform?.lowercase() ?: return "mobile"
    return when {
        p.contains("web") -> "web"
        p.contains("tv") || p.contains("stb") -> "stb"
        else -> "mobile"
    }
}

private fun Backend.openSession(account: Account, deviceType: String, deviceName: String, platform: String): Reply {
    val session = Session(newToken("sess-"), account, deviceType, deviceName, platform)
    sessions[session.token] = session
    return Reply.json(obj("token" to session.token, "username" to account.directLogin.username, "password" to account.directLogin.password))
}

/** email: the contract id (or the direct-login user name), pass: its PIN (or password). */
fun Backend.login(c: Call): Reply {
    val body = c.body<LoginBody>()
    val id = body.email.trim()
    val account = accounts.firstOrNull { (it.contract == id && it.pin == body.pass) || (it.directLogin.username == id && it.directLogin.password == body.pass) }
        ?: throw ApiError(401, 1002, "Vertragsnummer oder PIN ist falsch.", "no contract '$id' with this PIN")
    return openSession(account, deviceTypeOf(body.platformType), body.plugin?.ifBlank { null } ?: "Unbekanntes Gerät", "platformType ${body.platformType}")
}

/** The token of the QR code a user's customer portal shows. */
fun Backend.loginWithToken(c: Call): Reply {
    val body = c.body<TokenLoginBody>()
    val account = accounts.firstOrNull { it.qrToken != null && it.qrToken == body.token.trim() }
        ?: throw ApiError(401, 1003, "Der QR-Code ist ungültig oder abgelaufen.", "unknown login token")
    return openSession(account, deviceTypeOf(body.platform), body.deviceName?.ifBlank { null } ?: "Unbekanntes Gerät", body.platform ?: "")
}

fun Backend.logout(c: Call): Reply {
    sessions.remove(c.session!!.token)
    return Reply.empty()
}

// --- RightsService ---

fun Backend.rights(c: Call): Reply {
    val a = c.account
    val r = a.rights
    return Reply.json(obj(
        "radio" to r.radio, "live" to r.live, "timeshift" to r.timeshift, "instantRestart" to r.instantRestart,
        "replay" to r.replay, "pvr" to r.pvr, "seriesPvr" to r.seriesPvr, "replayActivation" to a.replayActivation
    ))
}

fun Backend.setReplayActivation(c: Call): Reply {
    val activated = c.queryBool("activated") ?: throw ApiError.badRequest("query parameter 'activated' missing")
    val a = c.account
    if (a.replayActivation == "UNUSED") {
        throw ApiError.conflict(5002, "Replay kann für diesen Vertrag nicht aktiviert werden.", "replay activation is not offered for this contract")
    }
    a.replayActivation = if (activated) "ACTIVATED" else "DEACTIVATED"
    return Reply.empty()
}

// --- SettingsService ---

data class SdFallbackBody(val value: String)

data class PaddingBody(val prefix: Int, val postfix: Int)

data class FskLevelBody(val id: Int)

data class PinsBody(val pin: String? = null, val parentalPin: String? = null, val adultPin: String? = null)

fun Backend.sdFallback(c: Call): Reply = Reply.json(obj("value" to c.account.sdFallback))

/** "yes" or "ask", in any case. */
fun Backend.setSdFallback(c: Call): Reply {
    val value = c.body<SdFallbackBody>().value.trim().lowercase()
    if (value !in setOf("yes", "ask")) throw ApiError.badRequest("value must be yes or ask")
    c.account.sdFallback = value
    return Reply.empty()
}

fun Backend.recorderPadding(c: Call): Reply = Reply.json(obj("prefix" to c.account.prefix, "postfix" to c.account.postfix))

/** Minutes, 0 to 60 each; new recordings take them. */
fun Backend.setRecorderPadding(c: Call): Reply {
    val body = c.body<PaddingBody>()
    if (body.prefix !in 0..60 || body.postfix !in 0..60) throw ApiError.badRequest("prefix and postfix must be 0 to 60 minutes")
    c.account.prefix = body.prefix
    c.account.postfix = body.postfix
    return Reply.empty()
}

/** fsk: the age of the selected level. */
fun Backend.parentalControl(c: Call): Reply {
    val a = c.account
    val p = a.parental
    val level = seed.fskLevels.first { it.id == a.fskLevelId }
    return Reply.json(obj(
        "active" to p.active, "fsk" to level.age, "pin" to a.pin, "parentalPin" to a.parentalPin, "adultPin" to a.adultPin,
        "hideAdultPin" to p.hideAdultPin, "maxUnlockTries" to p.maxUnlockTries, "pinLockedDur" to p.pinLockedDur,
        "pinResetDur" to p.pinResetDur, "inactivityContentGracePeriod" to p.inactivityContentGracePeriod
    ))
}

fun Backend.fskLevels(c: Call): Reply {
    val selected = c.account.fskLevelId
    return Reply.json(seed.fskLevels.map { obj("id" to it.id, "name" to it.name, "selected" to (it.id == selected)) })
}

fun Backend.setFskLevel(c: Call): Reply {
    val id = c.body<FskLevelBody>().id
    if (seed.fskLevels.none { it.id == id }) throw ApiError.notFound("FSK level $id")
    c.account.fskLevelId = id
    return Reply.empty()
}

/** Each PIN given (4 digits) replaces the old one; "pin" is the contract's PIN, also for signing in. */
fun Backend.setPins(c: Call): Reply {
    val body = c.body<PinsBody>()
    val given = listOfNotNull(body.pin, body.parentalPin, body.adultPin)
    if (given.isEmpty()) throw ApiError.badRequest("no PIN given")
    if (given.any { !it.matches(Regex("\\d{4}")) }) throw ApiError(400, 4002, "Die PIN muss aus vier Ziffern bestehen.", "PINs are 4 digits")
    val a = c.account
    body.pin?.let { a.pin = it }
    body.parentalPin?.let { a.parentalPin = it }
    body.adultPin?.let { a.adultPin = it }
    return Reply.empty()
}

// --- MessagesService ---

fun Backend.messages(c: Call): Reply = Reply.json(c.account.messages.sortedByDescending { it.date }.map {
    obj("id" to it.id, "title" to it.title, "text" to it.text, "date" to it.date, "confirmed" to it.confirmed)
})

fun Backend.confirmMessage(c: Call): Reply {
    val id = c.pathInt("id")
    val message = c.account.messages.firstOrNull { it.id == id } ?: throw ApiError.notFound("message $id")
    message.confirmed = true
    return Reply.empty()
}

// --- ActionsService: channel order, welcome page, search history ---

/** type "tv" or "radio"; the body holds every channel id of that list once, in the new order. */
fun Backend.sortChannels(c: Call): Reply {
    val type = c.requireQuery("type")
    val radio = when (type) {
        "tv" -> false
        "radio" -> true
        else -> throw ApiError.badRequest("type must be tv or radio")
    }
    val order = c.body<List<Int>>()
    val ids = (if (radio) catalog.radioChannels else catalog.tvChannels).map { it.id }
    if (order.size != ids.size || order.toSet() != ids.toSet()) {
        throw ApiError.badRequest("the order must name each of the ${ids.size} $type channels once")
    }
    if (radio) c.account.radioOrder = order else c.account.tvOrder = order
    return Reply.empty()
}

/** Back to the provider's order, TV and radio. */
fun Backend.resetChannelSorting(c: Call): Reply {
    c.account.tvOrder = null
    c.account.radioOrder = null
    return Reply.empty()
}

fun Backend.setWelcomePageShown(c: Call): Reply {
    c.account.welcomePageShown = true
    return Reply.empty()
}

fun Backend.searchHistory(c: Call): Reply = Reply.json(c.account.searchHistory)

fun Backend.deleteSearchHistoryItem(c: Call): Reply {
    if (!c.account.searchHistory.remove(c.path("value"))) throw ApiError.notFound("'${c.path("value")}' is not in the search history")
    return Reply.empty()
}

fun Backend.deleteSearchHistory(c: Call): Reply {
    c.account.searchHistory.clear()
    return Reply.empty()
}

// --- MovieService: watchlist ---

data class MovieIdBody(val movieId: Int)

fun Backend.watchlist(c: Call): Reply = Reply.json(catalog.moviesOf(c.account.watchlist).map { catalog.movieJson(it) })

fun Backend.addToWatchlist(c: Call): Reply {
    val movie = catalog.movie(c.body<MovieIdBody>().movieId)
    c.account.watchlist.add(movie.id)
    return Reply.empty()
}

fun Backend.removeFromWatchlist(c: Call): Reply {
    val movie = catalog.movie(c.queryInt("movieId"))
    c.account.watchlist.remove(movie.id)
    return Reply.empty()
}
