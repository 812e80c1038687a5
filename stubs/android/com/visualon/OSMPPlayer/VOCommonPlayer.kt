// Stand-in for the VisualOn OSMP player SDK (proprietary, not served by any registry): a player
// device whose state and position follow the clock. It opens an HLS stream by reading its
// playlist (with the HTTP headers set on it): the segments' lengths give the duration, a playlist
// without an end tag is live and grows with time, and #EXT-X-PROGRAM-DATE-TIME gives the
// absolute time of its start. Playing advances the position with the clock; a stream with an
// end completes there. No video is decoded.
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
     * ERROR with the HTTP status.
     */
    fun open(url: String, startMillis: Long) {
        close()
        Thread {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                synchronized(headers) { headers.forEach { (k, v) -> connection.setRequestProperty(k, v) } }
                val code = connection.responseCode
                if (code != 200) {
                    post(VOOSMPType.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR, code)
                    return@Thread
                }
                val playlist = connection.inputStream.bufferedReader().readText()
                val segments = Regex("#EXTINF:([0-9.]+)").findAll(playlist).sumOf { it.groupValues[1].toDouble() }
                val start = Regex("#EXT-X-PROGRAM-DATE-TIME:(\\S+)").find(playlist)?.groupValues?.get(1)
                handler.post {
                    live = !playlist.contains("#EXT-X-ENDLIST")
                    durationMillis = (segments * 1000).toLong()
                    streamStartUtc = start?.let { OffsetDateTime.parse(it).toInstant().toEpochMilli() } ?: System.currentTimeMillis()
                    openedAt = SystemClock.elapsedRealtime()
                    basePosition = if (startMillis < 0) maxPosition else startMillis.coerceIn(0, maxPosition)
                    state = VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED
                    listener?.onVOEvent(VOOSMPType.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, 0)
                }
            } catch (e: Exception) {
                post(VOOSMPType.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR, -1)
            }
        }.start()
    }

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

    private fun post(id: VOOSMPType.VO_OSMP_CB_EVENT_ID, param: Int) {
        handler.post { listener?.onVOEvent(id, param) }
    }
}
