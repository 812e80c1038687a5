// Stand-in for the IPTV backend the app talks to (not part of the app): what every user sees
// alike. Channels (TV, radio, regional sub channels), the EPG laid out from the seed's program
// templates around the start time, movies with genres and subsets, the provider's parameters,
// colours, menus, widget groups and web-view items, the label texts, and the small legal pages;
// their JSON as the app's models read it, and the handlers that serve them (ChannelService,
// the search, MovieService reads, ProviderService, UtilService).
package backend

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** The provider's zone ("available until" dates). */
val PROVIDER_ZONE: ZoneId = ZoneId.of("Europe/Berlin")

/**
 * How far into its EPG day every channel is at the start: a point where each channel's running
 * program has begun and runs on for some minutes.
 */
val LAYOUT_DAY_OFFSET: Duration = Duration.ofMinutes(157)

class Channel(val seed: SeedChannel) {
    val id: Int get() = seed.id
    val radio: Boolean get() = seed.radio
    var parent: Channel? = null
    var sub: Channel? = null

    /** The channel's EPG in time order, without gaps. */
    var programs: List<Program> = emptyList()

    /** Regional variants are reached through their parent channel, not listed. */
    val listed: Boolean get() = parent == null

    /** The program running at [time], or null outside the laid-out days. */
    fun programAt(time: Long): Program? {
        var low = 0
        var high = programs.size - 1
        while (low <= high) {
            val mid = (low + high) ushr 1
            val p = programs[mid]
            when {
                time < p.start -> high = mid - 1
                time >= p.end -> low = mid + 1
                else -> return p
            }
        }
        return null
    }
}

/** One EPG entry. Event ids are unique over all channels and stay the same for the same slot. */
class Program(
    val eventId: Long,
    val channel: Channel,
    val template: SeedProgram,
    val start: Long,
    val end: Long,
    /** Episode number of a series template. */
    val episode: Int?
) {
    val seconds: Int get() = ((end - start) / 1000).toInt()
    val seriesId: Int? get() = template.series?.seriesId

    /** The sub channel's program at this time, for a regional template. */
    var fallback: Program? = null

    /** On a sub channel: the parent channel's program at this time. */
    var parentProgram: Program? = null

    val index: Int get() = channel.programs.indexOf(this)

    fun matches(text: String): Boolean =
        template.name.contains(text, ignoreCase = true) || (template.subname?.contains(text, ignoreCase = true) ?: false)
}

class Catalog(private val seed: Seed, start: Long) {
    val channels: Map<Int, Channel> = LinkedHashMap<Int, Channel>().also { map -> seed.channels.forEach { map[it.id] = Channel(it) } }
    private val programsById = HashMap<Long, Program>()

    /**
     * The EPG covers the days from a week before the start to a week after it. Its days begin
     * LAYOUT_DAY_OFFSET before the start's minute, so the start always meets the same programs,
     * whatever the time of day.
     */
    val layoutFrom: Long = start / 60_000L * 60_000L - LAYOUT_DAY_OFFSET.plusDays(8).toMillis()
    val layoutTo: Long = layoutFrom + Duration.ofDays(17).toMillis()

    init {
        channels.values.forEach { c ->
            c.seed.subChannel?.let { subId -> c.sub = channels.getValue(subId) }
            c.seed.parentChannel?.let { parentId -> c.parent = channels.getValue(parentId) }
            layOut(c)
        }
        // Regional programs fall back to the sub channel's program at the same time; the sub
        // channel's programs point back at the parent's.
        channels.values.forEach { c ->
            val sub = c.sub ?: return@forEach
            c.programs.filter { it.template.regional }.forEach { it.fallback = sub.programAt(it.start) }
            sub.programs.forEach { it.parentProgram = c.programAt(it.start) }
        }
    }

    /** Repeats the channel's templates without gaps over the covered days, numbering episodes. */
    private fun layOut(channel: Channel) {
        val list = ArrayList<Program>()
        val episodes = HashMap<Int, Int>()
        var time = layoutFrom
        var i = 0
        while (time < layoutTo) {
            val template = channel.seed.programs[i % channel.seed.programs.size]
            val end = time + template.duration * 60_000L
            val episode = template.series?.let { s ->
                val n = episodes[s.seriesId] ?: s.firstNumber
                episodes[s.seriesId] = n + 1
                n
            }
            // channel id, then minutes since the epoch: unique, and stable for the same slot
            val eventId = channel.id * 100_000_000L + time / 60_000L
            val program = Program(eventId, channel, template, time, end, episode)
            list.add(program)
            programsById[eventId] = program
            time = end
            i++
        }
        channel.programs = list
    }

    val tvChannels: List<Channel> get() = channels.values.filter { it.listed && !it.radio }
    val radioChannels: List<Channel> get() = channels.values.filter { it.listed && it.radio }

    fun channel(id: Int): Channel = channels[id] ?: throw ApiError.notFound("channel $id")

    /** A channel by id, system name or display name (as the app may name it). */
    fun channelNamed(name: String): Channel? =
        channels.values.firstOrNull { it.seed.systemName == name || it.seed.displayName == name || it.id.toString() == name }

    fun channelByOgcn(ogcn: String): Channel = channels.values.firstOrNull { it.seed.ogcn == ogcn } ?: throw ApiError.notFound("channel with ogcn $ogcn")

    fun program(channel: Channel, eventId: Long): Program =
        programsById[eventId]?.takeIf { it.channel == channel } ?: throw ApiError.notFound("event $eventId on channel ${channel.id}")

    fun program(eventId: Long): Program? = programsById[eventId]

    // --- movies ---

    fun movie(id: Int): SeedMovie = seed.movies.firstOrNull { it.id == id } ?: throw ApiError.notFound("movie $id")

    fun moviesOf(ids: Collection<Int>): List<SeedMovie> = ids.mapNotNull { id -> seed.movies.firstOrNull { it.id == id } }

    // --- JSON as the app's models read it ---

    /** ChannelData; the sub channel points back at its parent, links are one level deep. */
    fun channelJson(c: Channel, links: Boolean = true): Map<String, Any?> {
        val s = c.seed
        val json = obj(
            "id" to s.id, "internalId" to s.internalId, "ogcn" to s.ogcn, "number" to s.number,
            "systemName" to s.systemName, "displayName" to s.displayName, "logo" to s.logo, "logoDark" to s.logoDark,
            "radio" to s.radio, "adult" to s.adult, "parentalRating" to s.parentalRating, "streaming" to s.streaming,
            "recordTs" to s.recordTs, "seriesPvr" to s.seriesPvr, "timeshiftDuration" to s.timeshiftDuration
        ).toMutableMap()
        if (links) {
            c.parent?.let { json["parentChannel"] = channelJson(it, false) }
            c.sub?.let { sub -> json["subChannel"] = channelJson(sub, false) + ("parentChannel" to channelJson(c, false)) }
        }
        return json
    }

    /**
     * ProgramEntry.Epg. isActiveSeriesSchedule comes from the account's series recordings;
     * details and the channel only where the endpoint carries them.
     */
    fun epgJson(p: Program, account: Account?, details: Boolean = false, channel: Boolean = false, links: Boolean = true): Map<String, Any?> {
        val t = p.template
        val json = obj(
            "id" to p.eventId, "name" to t.name, "subname" to t.subname, "shortDescription" to t.shortDescription,
            "image" to t.image, "startDate" to p.start, "endDate" to p.end,
            "actualStartDate" to p.start, "actualEndDate" to p.end,
            "duration" to p.seconds, "actualDuration" to p.seconds,
            "parentalRating" to t.parentalRating,
            "series" to t.series?.let { obj("relay" to it.relay, "number" to p.episode) },
            "isActiveSeriesSchedule" to (account?.hasActiveSeries(p) ?: false),
            "seriesId" to p.seriesId
        ).toMutableMap()
        if (links) {
            p.parentProgram?.let { json["parentProgram"] = epgJson(it, account, links = false) }
            p.fallback?.let { json["fallbackEPG"] = epgJson(it, account, links = false) }
        }
        if (channel) json["channel"] = channelJson(p.channel)
        if (details) json["details"] = detailsJson(p)
        return json
    }

    /** ProgramEntry.Epg.Details: persons as kotlin Pairs ({"first": label key, "second": names}). */
    fun detailsJson(p: Program): Map<String, Any?> = obj(
        "category" to p.template.category,
        "description" to p.template.description,
        "personsByCategory" to personsJson(p.template.persons),
        "imageList" to p.template.images.ifEmpty { listOfNotNull(p.template.image) }
    )

    /**
     * A category the app has no label key for is sent under the key the seed maps it to, with the
     * role's text after each name ("Lars Petersen (Darsteller)").
     */
    fun personsJson(persons: Map<String, List<String>>): List<Map<String, Any?>> =
        persons.map { (category, names) ->
            val label = seed.personCategoryLabels[category] ?: category
            val role = seed.localization[DEFAULT_LANGUAGE]?.get(category) ?: category
            obj("first" to label, "second" to if (label == category) names else names.map { "$it ($role)" })
        }

    fun movieJson(m: SeedMovie): Map<String, Any?> = obj("id" to m.id, "title" to m.title, "poster" to m.poster, "year" to m.year, "genres" to m.genres)

    private val untilFormat = DateTimeFormatter.ofPattern("dd.MM.yyyy")

    fun movieDetailJson(m: SeedMovie, startedAt: Long): Map<String, Any?> = obj(
        "description" to m.description,
        "untilDateFormatted" to Instant.ofEpochMilli(startedAt).atZone(PROVIDER_ZONE).toLocalDate().plusDays(m.availableDays.toLong()).format(untilFormat),
        "images" to m.images.ifEmpty { listOfNotNull(m.poster) },
        "personsByCategory" to personsJson(m.persons)
    )

    /** Every image name the seed mentions, by kind (the /v2/images/{kind}/ folders). */
    val imageNames: Map<String, Set<String>> by lazy {
        val logos = seed.channels.flatMap { listOfNotNull(it.logo, it.logoDark) }.toSet()
        val epg = seed.channels.flatMap { c -> c.programs.flatMap { listOfNotNull(it.image) + it.images } }.toSet()
        val vod = seed.movies.flatMap { listOfNotNull(it.poster) + it.images }.toSet()
        val local = HashSet<String>()
        fun collect(node: JsonNode) {
            node.fields().forEach { (key, value) ->
                if (value.isTextual && key in setOf("image", "newDataImage", "notAvailableImage", "timelineLeftMask", "timelineRightMask", "zapperMask")) local.add(value.asText())
                if (key == "images" && value.isArray) value.forEach { local.add(it.asText()) }
            }
            node.elements().forEach { if (it.isContainerNode) collect(it) }
        }
        seed.widgetGroups.forEach { collect(it.bundles) }
        collect(seed.provider.params)
        local.add(seed.ads.pause.image)
        mapOf("logos" to logos, "epg" to epg, "vod" to vod, "local" to local)
    }
}

/** A deep copy of seed JSON with "{base}" replaced in every text. */
internal fun Backend.resolve(node: JsonNode): JsonNode {
    val copy = node.deepCopy<JsonNode>()
    fun walk(n: JsonNode) {
        when (n) {
            is ObjectNode -> n.fields().forEach { (key, value) -> if (value.isTextual) n.set<JsonNode>(key, TextNode(withBase(value.asText()))) else walk(value) }
            is ArrayNode -> for (i in 0 until n.size()) { val v = n[i]; if (v.isTextual) n.set(i, TextNode(withBase(v.asText()))) else walk(v) }
        }
    }
    walk(copy)
    return copy
}

// --- ChannelService ---

/** type "tv", "radio" or "all"; each list in the account's order. */
fun Backend.channels(c: Call): Reply {
    val type = c.query("type") ?: "all"
    if (type !in setOf("tv", "radio", "all")) throw ApiError.badRequest("type must be tv, radio or all")
    val account = c.account
    return Reply.json(obj(
        "tvChannels" to if (type != "radio") account.ordered(catalog.tvChannels, false).map { catalog.channelJson(it) } else emptyList(),
        "radioChannels" to if (type != "tv") account.ordered(catalog.radioChannels, true).map { catalog.channelJson(it) } else emptyList()
    ))
}

fun Backend.channel(c: Call): Reply = Reply.json(catalog.channelJson(catalog.channel(c.pathInt("channelId"))))

/**
 * The entries from start to end (ISO 8601; either may be left out). Without overlap flags only
 * entries lying wholly inside; overlapStart adds the one running at start, overlapEnd the one
 * running at end (both with start = end = now: the running program).
 */
fun Backend.epgEntries(c: Call): Reply {
    val channel = catalog.channel(c.pathInt("channelId"))
    val from = c.queryTimeOrNull("start") ?: Long.MIN_VALUE
    val to = c.queryTimeOrNull("end") ?: Long.MAX_VALUE
    if (from > to) throw ApiError.badRequest("start is after end")
    val overlapStart = c.queryBool("overlapStart") ?: false
    val overlapEnd = c.queryBool("overlapEnd") ?: false
    val account = c.account
    val entries = channel.programs.filter { p ->
        (p.start >= from && p.end <= to) ||
            (overlapStart && p.start < from && p.end > from) ||
            (overlapEnd && p.start < to && p.end > to)
    }
    return Reply.json(entries.map { catalog.epgJson(it, account) })
}

private fun Backend.entry(c: Call): Program = catalog.program(catalog.channel(c.pathInt("channelId")), c.pathLong("eventId"))

/** The series around the entry: later showings, the entry, earlier showings (nearest first). */
fun Backend.episodes(c: Call): Reply {
    val p = entry(c)
    val account = c.account
    val same = p.seriesId?.let { id -> p.channel.programs.filter { it.seriesId == id } } ?: emptyList()
    return Reply.json(obj(
        "futureProgramEpisodes" to same.filter { it.start > p.start }.map { catalog.epgJson(it, account) },
        "currentEpisode" to catalog.epgJson(p, account),
        "pastProgramEpisodes" to same.filter { it.start < p.start }.reversed().map { catalog.epgJson(it, account) }
    ))
}

fun Backend.nextEntry(c: Call): Reply {
    val p = entry(c)
    val next = p.channel.programs.getOrNull(p.index + 1) ?: throw ApiError.notFound("no entry after ${p.eventId}")
    return Reply.json(catalog.epgJson(next, c.account))
}

fun Backend.previousEntry(c: Call): Reply {
    val p = entry(c)
    val previous = p.channel.programs.getOrNull(p.index - 1) ?: throw ApiError.notFound("no entry before ${p.eventId}")
    return Reply.json(catalog.epgJson(previous, c.account))
}

fun Backend.entryDetails(c: Call): Reply = Reply.json(catalog.detailsJson(entry(c)))

/** The entry with its details and its channel. */
fun Backend.entryOverview(c: Call): Reply = Reply.json(catalog.epgJson(entry(c), c.account, details = true, channel = true))

// --- search (ActionsService) ---

/**
 * Programs of the listed TV channels whose name or subname contains the text and that are still
 * running, coming, or replayable; and the account's recordings that match. ProgramEntry.channel
 * is the channel id as text here. Each search puts its text first in the search history.
 */
fun Backend.search(c: Call): Reply {
    val text = c.path("value").trim()
    if (text.isEmpty()) throw ApiError.badRequest("empty search text")
    c.queryBool("use-hd")
    val account = c.account
    account.rememberSearch(text)
    val now = now()
    val programs = catalog.tvChannels.flatMap { channel ->
        val oldest = now - channel.seed.replayHours * 3_600_000L
        channel.programs.filter { it.end > oldest && it.matches(text) }
    }.sortedBy { it.start }.take(100)
    return Reply.json(obj(
        "programEntries" to programs.map { obj("channel" to it.channel.id.toString(), "epg" to catalog.epgJson(it, account)) },
        "recordings" to account.recordings.filter { it.program.matches(text) }.map { recordingJson(it, account) }
    ))
}

// --- MovieService (reads; the watchlist is in Accounts.kt) ---

fun Backend.subsets(c: Call): Reply = Reply.json(seed.subsets.map { obj("id" to it.id, "name" to it.name) })

fun Backend.subsetMovies(c: Call): Reply {
    val id = c.pathInt("subsetId")
    val subset = seed.subsets.firstOrNull { it.id == id } ?: throw ApiError.notFound("subset $id")
    return Reply.json(catalog.moviesOf(subset.movieIds).map { catalog.movieJson(it) })
}

private fun Call.movieId(): Int = queryInt("movieId")

fun Backend.movieOverview(c: Call): Reply = Reply.json(catalog.movieJson(catalog.movie(c.movieId())))

fun Backend.movieDetails(c: Call): Reply = Reply.json(catalog.movieDetailJson(catalog.movie(c.movieId()), startedAt))

fun Backend.genres(c: Call): Reply = Reply.json(seed.genres.map { obj("id" to it.id, "name" to it.name) })

private fun Backend.genre(c: Call): SeedGenre {
    val id = c.pathInt("genreId")
    return seed.genres.firstOrNull { it.id == id } ?: throw ApiError.notFound("genre $id")
}

/** The whole body is the name, as plain text (the app reads it with its scalars converter). */
fun Backend.genreName(c: Call): Reply = Reply.text(genre(c).name, "text/plain; charset=utf-8")

fun Backend.genreMovies(c: Call): Reply {
    val genre = genre(c)
    return Reply.json(seed.movies.filter { genre.id in it.genres }.map { catalog.movieJson(it) })
}

// --- ProviderService, UtilService, pages ---

/** The texts in the language asked for; languages without texts get the default language. */
fun Backend.labels(c: Call): Reply {
    val language = c.query("language")?.lowercase()?.substringBefore('-')?.substringBefore('_')
    return Reply.json(seed.localization[language] ?: seed.localization.getValue(DEFAULT_LANGUAGE))
}

/** The scheme for the Application-Id header when the provider has one, else the default. */
fun Backend.providerColors(c: Call): Reply {
    val appId = c.request.getHeader("Application-Id")
    return Reply.json(appId?.let { seed.provider.colorsByApplicationId[it] } ?: seed.provider.colors)
}

fun Backend.extendedColors(c: Call): Reply = Reply.json(seed.provider.extendedColors)

/** The provider's switches; sdFallbackValue is the signed-in user's choice (ASK without a session). */
fun Backend.providerParams(c: Call): Reply {
    val params = resolve(seed.provider.params) as ObjectNode
    params.put("sdFallbackValue", (c.session?.account?.sdFallback ?: "ask").uppercase())
    return Reply.json(params)
}

fun Backend.contractInfos(c: Call): Reply = Reply.json(obj("contract" to c.account.contract, "name" to c.account.name))

fun Backend.menus(c: Call): Reply = Reply.json(resolve(seed.menus))

/** The SupportedTypes body the app posts: the action and widget type codes it can handle. */
data class SupportedTypesBody(val actionTypes: List<Int>, val widgetTypes: List<Int>? = null)

/** The menus without the items (and their sub items) whose action type the app does not support. */
fun Backend.supportedMenus(c: Call): Reply {
    val supported = c.body<SupportedTypesBody>()
    return Reply.json(filterMenus(resolve(seed.menus) as ArrayNode, supported.actionTypes.toSet()))
}

private fun actionType(item: JsonNode): Int? {
    val type = item.path("action").path("type")
    return when {
        type.isInt -> type.asInt()
        type.isTextual -> ACTION_TYPE_NAMES[type.asText().lowercase()]
        else -> null
    }
}

/** Action type names the seed may use instead of codes (ActionType in the app). */
private val ACTION_TYPE_NAMES = mapOf("notset" to 0, "starttv" to 1, "openwebview" to 123, "openmenu" to 82)

private fun filterMenus(items: ArrayNode, actionTypes: Set<Int>): ArrayNode {
    val kept = JSON.createArrayNode()
    for (item in items) {
        val type = actionType(item) ?: 0
        if (type !in actionTypes) continue
        val copy = item.deepCopy<ObjectNode>()
        (item.get("subitems") as? ArrayNode)?.let { copy.set<JsonNode>("subitems", filterMenus(it, actionTypes)) }
        kept.add(copy)
    }
    return kept
}

fun Backend.webViewItems(c: Call): Reply = Reply.json(resolve(seed.webViewItems))

private fun Backend.widgetBundles(c: Call): ArrayNode {
    val id = c.pathInt("id")
    val group = seed.widgetGroups.firstOrNull { it.id == id } ?: throw ApiError.notFound("widget group $id")
    return resolve(group.bundles) as ArrayNode
}

fun Backend.widgetGroup(c: Call): Reply = Reply.json(widgetBundles(c))

/** The widget group without the widgets whose type the app does not support. */
fun Backend.supportedWidgetGroup(c: Call): Reply {
    val supported = c.body<SupportedTypesBody>()
    val bundles = widgetBundles(c)
    val widgetTypes = supported.widgetTypes?.toSet() ?: return Reply.json(bundles)
    bundles.forEach { bundle ->
        val widgets = bundle.get("widgets") as? ArrayNode ?: return@forEach
        val kept = JSON.createArrayNode()
        widgets.filter { it.path("type").asInt(0) in widgetTypes }.forEach { kept.add(it) }
        (bundle as ObjectNode).set<JsonNode>("widgets", kept)
    }
    return Reply.json(bundles)
}

/** The privacy, imprint and help pages the provider's links open. */
fun Backend.legalPage(c: Call): Reply {
    val page = seed.provider.pages[c.path("page")] ?: throw ApiError.notFound("page ${c.path("page")}")
    fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    return Reply.text(
        "<!DOCTYPE html><html lang=\"de\"><head><meta charset=\"utf-8\"><title>${esc(page.title)}</title></head>" +
            "<body><h1>${esc(page.title)}</h1><p>${esc(page.text)}</p></body></html>",
        "text/html; charset=utf-8"
    )
}
