// Stand-in for the IPTV backend the app talks to (not part of the app): the shape of the seed data
// file (stubs/backend/seed.json), read once at start. Unknown fields in the file are an error, so a
// typo in the data shows at start instead of as a missing value later.
package backend

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import java.io.File

/** The whole data file. Times in it are relative to the start: hours ("at", "from") or minutes. */
data class Seed(
    @JsonProperty("_comment") val comment: String? = null,
    val provider: SeedProvider,
    @JsonProperty("_personCategoryLabels") val personCategoryLabelsComment: String? = null,
    /** Person category key to the Label key sent for it (the app only reads keys of its Label enum). */
    val personCategoryLabels: Map<String, String> = emptyMap(),
    val fskLevels: List<SeedFskLevel>,
    val channels: List<SeedChannel>,
    /** The tracks of a channel's streams where the channel names none. */
    val streamTracks: SeedTracks,
    val genres: List<SeedGenre>,
    val subsets: List<SeedSubset>,
    val movies: List<SeedMovie>,
    /** MenuItem JSON as the app reads it; "{base}" in texts becomes the server's base URL. */
    val menus: ArrayNode,
    val webViewItems: ArrayNode,
    val widgetGroups: List<SeedWidgetGroup>,
    val ads: SeedAds,
    val users: List<SeedUser>,
    /** Label texts by language, then by label key. */
    val localization: Map<String, Map<String, String>>
) {
    companion object {
        /** Reads and checks the data file; relative paths are taken from the working directory. */
        fun load(path: String): Seed {
            val file = File(path)
            require(file.isFile) { "backend seed not found: ${file.absolutePath} (the working directory must be the project root)" }
            val seed: Seed = jacksonObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true)
                .readValue(file)
            seed.check()
            return seed
        }
    }

    private fun check() {
        fun <T> unique(what: String, keys: List<T>) {
            val twice = keys.groupBy { it }.filter { it.value.size > 1 }.keys
            require(twice.isEmpty()) { "seed: $what used twice: $twice" }
        }
        unique("channel id", channels.map { it.id })
        unique("channel systemName", channels.map { it.systemName })
        unique("movie id", movies.map { it.id })
        unique("contract", users.map { it.contract })
        unique("job id", users.flatMap { u -> u.recordings.map { it.jobId } + u.seriesRecordings.map { it.jobId } })
        unique("device serial", users.flatMap { u -> u.devices.map { it.serial } })
        unique("message id", users.flatMap { u -> u.messages.map { it.id } })
        val channelIds = channels.map { it.id }.toSet()
        channels.forEach { c ->
            require(c.programs.isNotEmpty() && c.programs.all { it.duration > 0 }) { "seed: channel ${c.id} needs programs with a duration" }
            c.subChannel?.let { require(it in channelIds) { "seed: channel ${c.id} names unknown sub channel $it" } }
            c.parentChannel?.let { require(it in channelIds) { "seed: channel ${c.id} names unknown parent channel $it" } }
        }
        val movieIds = movies.map { it.id }.toSet()
        subsets.forEach { s -> require(movieIds.containsAll(s.movieIds)) { "seed: subset ${s.id} names unknown movies" } }
        require(localization.containsKey(DEFAULT_LANGUAGE)) { "seed: no '$DEFAULT_LANGUAGE' labels" }
        users.forEach { u ->
            require(movieIds.containsAll(u.watchlist)) { "seed: watchlist of ${u.contract} names unknown movies" }
            require(fskLevels.any { it.id == u.parentalControl.fskLevelId }) { "seed: ${u.contract} has an unknown FSK level" }
            (u.recordings.map { it.channelId } + u.seriesRecordings.map { it.channelId }).forEach {
                require(it in channelIds) { "seed: a recording of ${u.contract} names unknown channel $it" }
            }
        }
    }
}

const val DEFAULT_LANGUAGE = "de"

data class SeedProvider(
    /** ProviderParams JSON without sdFallbackValue (that is the user's setting). */
    val params: ObjectNode,
    /** ProviderColors JSON. */
    val colors: ObjectNode,
    /** Other colour schemes for the Application-Id request header. */
    val colorsByApplicationId: Map<String, ObjectNode> = emptyMap(),
    /** ExtendedColors JSON. */
    val extendedColors: ObjectNode,
    /** Small HTML pages served under /legal/ (privacy, imprint, help). */
    val pages: Map<String, SeedPage> = emptyMap()
)

data class SeedPage(val title: String, val text: String)

/** An age rating; age is what ParentalControlObject.fsk reports for it. */
data class SeedFskLevel(val id: Int, val name: String, val age: Int)

data class SeedChannel(
    val id: Int,
    val internalId: Int? = null,
    val ogcn: String? = null,
    val number: String,
    val systemName: String,
    val displayName: String,
    val logo: String? = null,
    val logoDark: String? = null,
    val radio: Boolean = false,
    val adult: Boolean = false,
    val parentalRating: Int? = null,
    val streaming: Boolean = true,
    val recordTs: Boolean = false,
    val seriesPvr: Boolean = false,
    /** Seconds behind live that can be watched (timeshift right). */
    val timeshiftDuration: Int = 0,
    /** Hours back that ended programs can be replayed (replay right); 0: no replay. */
    val replayHours: Int = 0,
    /** Only an SD stream exists for this channel: streams answer fallback = true. */
    val sdFallback: Boolean = false,
    /** The tracks of this channel's streams, else the seed's streamTracks. */
    val tracks: SeedTracks? = null,
    /** Id of this channel's regional sub channel. */
    val subChannel: Int? = null,
    /** Id of the channel this one is the regional variant of; such a channel is not listed. */
    val parentChannel: Int? = null,
    /** Templates the EPG is laid out from, in order, repeated without gaps. */
    val programs: List<SeedProgram>
)

/** What a stream's master playlist offers: video variants, audio and subtitle renditions. */
data class SeedTracks(val videos: List<SeedVideo>, val audio: List<SeedRendition>, val subtitles: List<SeedRendition> = emptyList())

/** A variant: bits per second and picture size (none: sound only). */
data class SeedVideo(val bandwidth: Int, val width: Int = 0, val height: Int = 0)

/** An audio or subtitle rendition: language code and name. */
data class SeedRendition(val language: String, val name: String)

data class SeedProgram(
    val name: String,
    val subname: String? = null,
    /** Minutes. */
    val duration: Int,
    val shortDescription: String? = null,
    val image: String? = null,
    val parentalRating: Int? = null,
    /** Each showing of a series template is the next episode. */
    val series: SeedSeries? = null,
    val category: String? = null,
    val description: String? = null,
    /** Label key of the category (e.g. txt_actors) to the names. */
    val persons: LinkedHashMap<String, List<String>> = LinkedHashMap(),
    val images: List<String> = emptyList(),
    /** Preroll, pause and fast-forward ads are booked for this program. */
    val ads: Boolean = false,
    /** Ad breaks inside the program. */
    val adBlocks: List<SeedAdBlock> = emptyList(),
    /** The sub channel's program replaces this one in its region (fallbackEPG). */
    val regional: Boolean = false
)

data class SeedSeries(val seriesId: Int, val relay: Int? = null, val firstNumber: Int = 1)

/** An ad break: minutes after the program's start, and its length in minutes. */
data class SeedAdBlock(val offset: Int, val duration: Int)

data class SeedGenre(val id: Int, val name: String)

data class SeedSubset(val id: Int, val name: String, val movieIds: List<Int>)

data class SeedMovie(
    val id: Int,
    val title: String,
    val poster: String? = null,
    val year: Int? = null,
    val genres: List<Int> = emptyList(),
    /** Days from the start on which the movie can still be watched. */
    val availableDays: Int = 30,
    val description: String? = null,
    val images: List<String> = emptyList(),
    val persons: LinkedHashMap<String, List<String>> = LinkedHashMap()
)

/** A widget group: WidgetBundle JSON as the app reads it. */
data class SeedWidgetGroup(val id: Int, val bundles: ArrayNode)

data class SeedAds(val preroll: SeedLinearAd, val pause: SeedPauseAd, val ffwd: List<SeedLinearAd>)

/** A video spot; duration and skipOffset in seconds. */
data class SeedLinearAd(val id: String, val title: String, val duration: Int, val skipOffset: Int = 0)

/** An overlay image shown while paused; durations in seconds. */
data class SeedPauseAd(
    val id: String,
    val title: String,
    val image: String,
    val width: Int,
    val height: Int,
    val maintainAspectRatio: Boolean = true,
    val minSuggestedDuration: Int,
    val overlayViewDuration: Int
)

data class SeedUser(
    val contract: String,
    val pin: String,
    val name: String,
    val qrToken: String? = null,
    val directLogin: SeedDirectLogin,
    val rights: SeedRights,
    val parentalControl: SeedParentalControl,
    /** "yes" or "ask". */
    val sdFallback: String,
    val recorderPadding: SeedPadding,
    val watchlist: List<Int> = emptyList(),
    /** Newest first. */
    val searchHistory: List<String> = emptyList(),
    val messages: List<SeedMessage> = emptyList(),
    val devices: List<SeedDevice> = emptyList(),
    val recordings: List<SeedRecording> = emptyList(),
    val seriesRecordings: List<SeedSeriesRecording> = emptyList()
)

/** The user name and password a login answers, with which the app (or a Chromecast) signs in again. */
data class SeedDirectLogin(val username: String, val password: String)

/** Device types ("mobile", "stb", "web") per right; replayActivation: UNUSED, ACTIVATED, DEACTIVATED. */
data class SeedRights(
    val radio: Boolean,
    val live: List<String>,
    val timeshift: List<String>,
    val instantRestart: List<String>,
    val replay: List<String>,
    val pvr: List<String>,
    val seriesPvr: List<String>,
    val replayActivation: String
)

data class SeedParentalControl(
    val active: Boolean,
    val fskLevelId: Int,
    val parentalPin: String,
    val adultPin: String,
    val hideAdultPin: Boolean = false,
    val maxUnlockTries: Int,
    /** Minutes. */
    val pinLockedDur: Int,
    /** Minutes. */
    val pinResetDur: Int,
    /** Seconds. */
    val inactivityContentGracePeriod: Int
)

/** Minutes a recording starts early and ends late. */
data class SeedPadding(val prefix: Int, val postfix: Int)

/** at: hours from the start (negative: in the past). */
data class SeedMessage(val id: Int, val title: String, val text: String, val at: Int, val confirmed: Boolean = false)

/** type: RemoteDevice.DeviceType code (1 set-top box, 2 phone, 8 Chromecast); state only for a box. */
data class SeedDevice(val name: String, val serial: String, val type: Int, val state: SeedBoxState? = null)

/** What a box plays at the start: type "tv" or "radio" live on channelId, or nothing. */
data class SeedBoxState(val type: String, val channelId: Int, val playing: Boolean = true)

/** The program running on the channel "at" hours from the start (negative: already recorded). */
data class SeedRecording(val jobId: Int, val channelId: Int, val at: Int, val watchedSeconds: Int = 0)

/** A series recording of seriesId on the channel, from the first episode "from" hours from the start on. */
data class SeedSeriesRecording(val jobId: Int, val channelId: Int, val seriesId: Int, val from: Int)
