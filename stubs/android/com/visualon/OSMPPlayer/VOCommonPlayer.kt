// Stand-in for the VisualOn OSMP player SDK (proprietary, not served by any registry): a player
// device whose state and position follow the clock. It opens an HLS stream by reading its
// playlist (with the HTTP headers set on it): a master playlist lists the video variants and the
// audio and subtitle renditions (the tracks) and leads to the first variant's media playlist;
// there the segments' lengths give the duration, a playlist without an end tag is live and grows
// with time, and #EXT-X-PROGRAM-DATE-TIME gives the absolute time of its start. Playing advances
// the position with the clock; a stream with an end completes there. Selected tracks play once
// the selection is committed. No video is decoded.
package com.visualon.OSMPPlayer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.visualon.OSMPUtils.voSurfaceView
import java.net.HttpURLConnection
import java.net.URL
import java.time.OffsetDateTime

class VOCommonPlayer {
    /** Receives the player's events on the main thread; param is an HTTP status for errors. */
    fun interface Listener {
        fun onVOEvent(id: VOOSMPType.VO_OSMP_CB_EVENT_ID, param: Int)
    }

    /** A track of the stream: a video variant (bitrate, picture size) or an audio or subtitle rendition. */
    class Track(val bitrate: Int, val width: Int, val height: Int, val language: String?, val name: String?)

    private class HttpStatus(val code: Int) : Exception()

    private val handler = Handler(Looper.getMainLooper())
    private val headers = mutableMapOf<String, String>()
    private var listener: Listener? = null

    @Volatile
    var state = VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED
        private set
    private var live = false
    private var durationMillis = 0L
    private var streamStartUtc = 0L
    private var openedAt = 0L
    private var basePosition = 0L
    private var playingSince = 0L
    private var tracks = emptyMap<VOOSMPType.VO_OSMP_TRACK_TYPE, List<Track>>()
    private val playingTracks = mutableMapOf<VOOSMPType.VO_OSMP_TRACK_TYPE, Int>()
    private val selectedTracks = mutableMapOf<VOOSMPType.VO_OSMP_TRACK_TYPE, Int>()
    var view: voSurfaceView? = null
    var volume = 1f

    fun setOnEventListener(listener: Listener?) {
        this.listener = listener
    }

    /** A null value removes the header. */
    fun setHTTPHeader(name: String, value: String?) {
        synchronized(headers) { if (value == null) headers.remove(name) else headers[name] = value }
    }

    /**
     * Reads the playlist at url on a worker thread, then reports OPEN_FINISHED (state OPENED,
     * position at startMillis, or at the live edge for a live stream with a negative start) or
     * ERROR with the HTTP status. Of a master playlist the first variant plays, with the default
     * audio rendition (else the first) and no subtitles.
     */
    fun open(url: String, startMillis: Long) {
        close()
        Thread {
            try {
                val first = fetch(url)
                val lines = first.lines()
                val variants = lines.withIndex().filter { it.value.startsWith("#EXT-X-STREAM-INF:") }
                    .map { (i, line) -> attributes(line) to URL(URL(url), lines[i + 1].trim()).toString() }
                val media = lines.filter { it.startsWith("#EXT-X-MEDIA:") }.map { attributes(it) }
                val playlist = variants.firstOrNull()?.let { fetch(it.second) } ?: first
                val segments = Regex("#EXTINF:([0-9.]+)").findAll(playlist).sumOf { it.groupValues[1].toDouble() }
                val start = Regex("#EXT-X-PROGRAM-DATE-TIME:(\\S+)").find(playlist)?.groupValues?.get(1)
                val audio = media.filter { it["TYPE"] == "AUDIO" }
                handler.post {
                    tracks = mapOf(
                        VOOSMPType.VO_OSMP_TRACK_TYPE.VIDEO to variants.map { (a, _) ->
                            val size = a["RESOLUTION"]?.split('x')
                            Track(a["BANDWIDTH"]?.toInt() ?: 0, size?.get(0)?.toInt() ?: 0, size?.get(1)?.toInt() ?: 0, null, null)
                        },
                        VOOSMPType.VO_OSMP_TRACK_TYPE.AUDIO to audio.map { Track(0, 0, 0, it["LANGUAGE"], it["NAME"]) },
                        VOOSMPType.VO_OSMP_TRACK_TYPE.SUBTITLE to media.filter { it["TYPE"] == "SUBTITLES" }.map { Track(0, 0, 0, it["LANGUAGE"], it["NAME"]) })
                    playingTracks.clear()
                    selectedTracks.clear()
                    if (variants.isNotEmpty()) playingTracks[VOOSMPType.VO_OSMP_TRACK_TYPE.VIDEO] = 0
                    if (audio.isNotEmpty()) {
                        playingTracks[VOOSMPType.VO_OSMP_TRACK_TYPE.AUDIO] = audio.indexOfFirst { it["DEFAULT"] == "YES" }.coerceAtLeast(0)
                    }
                    live = !playlist.contains("#EXT-X-ENDLIST")
                    durationMillis = (segments * 1000).toLong()
                    streamStartUtc = start?.let { OffsetDateTime.parse(it).toInstant().toEpochMilli() } ?: System.currentTimeMillis()
                    openedAt = SystemClock.elapsedRealtime()
                    basePosition = if (startMillis < 0) maxPosition else startMillis.coerceIn(0, maxPosition)
                    state = VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED
                    listener?.onVOEvent(VOOSMPType.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, 0)
                }
            } catch (e: HttpStatus) {
                post(VOOSMPType.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR, e.code)
            } catch (e: Exception) {
                post(VOOSMPType.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR, -1)
            }
        }.start()
    }

    /** The open stream's tracks of the type, in the playlist's order. */
    fun tracks(type: VOOSMPType.VO_OSMP_TRACK_TYPE): List<Track> = tracks[type].orEmpty()

    /** The index of the track of the type that plays, -1 for none. */
    fun playingTrack(type: VOOSMPType.VO_OSMP_TRACK_TYPE): Int = playingTracks[type] ?: -1

    /** Marks the track (-1: none, for subtitles) to play once the selection is committed. */
    fun selectTrack(type: VOOSMPType.VO_OSMP_TRACK_TYPE, index: Int) {
        if (index in -1 until tracks(type).size) selectedTracks[type] = index
    }

    /** The marked tracks play. */
    fun commitSelection() {
        selectedTracks.forEach { (type, index) -> if (index < 0) playingTracks.remove(type) else playingTracks[type] = index }
        selectedTracks.clear()
    }

    fun clearSelection() = selectedTracks.clear()

    fun start() {
        if (state < VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED || state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) return
        playingSince = SystemClock.elapsedRealtime()
        state = VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING
        scheduleCompletion()
    }

    fun pause() {
        if (state != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) return
        basePosition = position
        state = VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED
        handler.removeCallbacksAndMessages(null)
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
        if (state >= VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED) state = VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_STOPPED
    }

    fun close() {
        handler.removeCallbacksAndMessages(null)
        state = VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED
        basePosition = 0
        tracks = emptyMap()
        playingTracks.clear()
    }

    /** Moves to millis, kept between min and max position. */
    fun setPosition(millis: Long): Long {
        val playing = state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING
        basePosition = millis.coerceIn(minPosition, maxPosition)
        playingSince = SystemClock.elapsedRealtime()
        if (playing) scheduleCompletion()
        return basePosition
    }

    val position: Long
        get() = if (state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING)
            (basePosition + SystemClock.elapsedRealtime() - playingSince).coerceAtMost(maxPosition) else basePosition

    val minPosition: Long
        get() = 0

    /** The stream's end, or for a live stream the live edge, which moves on with the clock. */
    val maxPosition: Long
        get() = if (live && state != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED) durationMillis + SystemClock.elapsedRealtime() - openedAt else durationMillis

    val duration: Long
        get() = maxPosition

    val isLive: Boolean
        get() = live

    val utcPosition: Long
        get() = streamStartUtc + position

    val playerStatus: VOCommonPlayerStatus
        get() = VOCommonPlayerStatus(utcPosition, position, maxPosition)

    private fun scheduleCompletion() {
        handler.removeCallbacksAndMessages(null)
        if (live) return
        handler.postDelayed({
            basePosition = durationMillis
            state = VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_STOPPED
            listener?.onVOEvent(VOOSMPType.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE, 0)
        }, (durationMillis - position).coerceAtLeast(0))
    }

    /** The playlist at url, read with the headers set. */
    private fun fetch(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        synchronized(headers) { headers.forEach { (k, v) -> connection.setRequestProperty(k, v) } }
        if (connection.responseCode != 200) throw HttpStatus(connection.responseCode)
        return connection.inputStream.bufferedReader().readText()
    }

    /** A tag's attribute list: NAME=value or NAME="value", comma separated. */
    private fun attributes(line: String) = Regex("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)").findAll(line.substringAfter(':'))
        .associate { it.groupValues[1] to it.groupValues[2].trim('"') }

    private fun post(id: VOOSMPType.VO_OSMP_CB_EVENT_ID, param: Int) {
        handler.post { listener?.onVOEvent(id, param) }
    }
}
