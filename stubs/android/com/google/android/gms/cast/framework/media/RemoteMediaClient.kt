// Stand-in for the Google Cast SDK framework (not served by a public Maven registry): the media
// player of a Cast device, driven by the sender. It keeps the device's state itself: the loaded
// media, the player state and a position that follows the clock while playing; every request
// changes that state and is reported to the registered callbacks, on the caller's thread.
package com.google.android.gms.cast.framework.media

import android.os.SystemClock
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Positions are milliseconds from the start of the media. A live stream is a media whose metadata
 * has [MediaMetadata.KEY_SECTION_START_ABSOLUTE_TIME]: its position 0 is that instant, and its
 * seekable range runs from 0 to the live edge (now, and not past [MediaMetadata.KEY_SECTION_DURATION]).
 */
class RemoteMediaClient internal constructor() {
    /** What the device reports; the stand-in has no queue, preloading or ad breaks to report. */
    abstract class Callback {
        open fun onStatusUpdated() {}
        open fun onMetadataUpdated() {}
        open fun onQueueStatusUpdated() {}
        open fun onPreloadStatusUpdated() {}
        open fun onSendingRemoteMediaRequest() {}
        open fun onAdBreakStatusUpdated() {}
    }

    private val callbacks = CopyOnWriteArrayList<Callback>()
    private var media: MediaInfo? = null
    private var state = MediaStatus.PLAYER_STATE_UNKNOWN
    private var position = 0L // position at the clock time `since`
    private var since = 0L

    fun registerCallback(callback: Callback) {
        callbacks.addIfAbsent(callback)
    }

    fun unregisterCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    val mediaInfo: MediaInfo?
        @Synchronized get() = media

    val playerState: Int
        @Synchronized get() = state

    val isPlaying: Boolean
        get() = playerState == MediaStatus.PLAYER_STATE_PLAYING

    val isPaused: Boolean
        get() = playerState == MediaStatus.PLAYER_STATE_PAUSED

    val isLiveStream: Boolean
        @Synchronized get() = media?.metadata?.containsKey(MediaMetadata.KEY_SECTION_START_ABSOLUTE_TIME) == true

    val approximateStreamPosition: Long
        @Synchronized get() = positionAt(now())

    /** 0: the whole section, from its start, stays seekable. */
    val approximateLiveSeekableRangeStart: Long
        get() = 0L

    /** The live edge of a live stream; 0 for other media. */
    val approximateLiveSeekableRangeEnd: Long
        @Synchronized get() = if (isLiveStream) end(now()) else 0L

    /** The current status, or null before the device has reported any. */
    val mediaStatus: MediaStatus?
        @Synchronized get() =
            if (state == MediaStatus.PLAYER_STATE_UNKNOWN) null else MediaStatus(media, state, positionAt(now()), null)

    /**
     * Plays [mediaInfo] (replacing what played before) from the options' play position, or from
     * the live edge of a live stream and 0 otherwise.
     */
    fun load(mediaInfo: MediaInfo, options: MediaLoadOptions) {
        request(metadataChanged = true) { t ->
            media = mediaInfo
            position = when {
                options.playPosition >= 0 -> options.playPosition.coerceIn(0L, end(t))
                isLiveStream -> end(t)
                else -> 0L
            }
            state = MediaStatus.PLAYER_STATE_PLAYING
        }
    }

    fun play() {
        request { if (media != null) state = MediaStatus.PLAYER_STATE_PLAYING }
    }

    fun pause() {
        request {
            if (state == MediaStatus.PLAYER_STATE_PLAYING || state == MediaStatus.PLAYER_STATE_BUFFERING) {
                state = MediaStatus.PLAYER_STATE_PAUSED
            }
        }
    }

    fun seek(options: MediaSeekOptions) {
        request { t ->
            if (media != null) {
                position = options.position.coerceIn(0L, end(t))
                when (options.resumeState) {
                    MediaSeekOptions.RESUME_STATE_PLAY -> state = MediaStatus.PLAYER_STATE_PLAYING
                    MediaSeekOptions.RESUME_STATE_PAUSE -> state = MediaStatus.PLAYER_STATE_PAUSED
                }
            }
        }
    }

    /** Stops playback on the device (the session ends with stopCasting): idle, no media. */
    internal fun stop() {
        request(metadataChanged = true) {
            media = null
            position = 0L
            state = MediaStatus.PLAYER_STATE_IDLE
        }
    }

    /** Sends one request: the device applies [change] at clock time t, then reports its new status. */
    private inline fun request(metadataChanged: Boolean = false, change: (Long) -> Unit) {
        callbacks.forEach { it.onSendingRemoteMediaRequest() }
        synchronized(this) {
            val t = now()
            position = positionAt(t)
            since = t
            change(t)
        }
        callbacks.forEach { it.onStatusUpdated() }
        if (metadataChanged) callbacks.forEach { it.onMetadataUpdated() }
    }

    private fun positionAt(t: Long): Long {
        val played = if (state == MediaStatus.PLAYER_STATE_PLAYING) t - since else 0L
        return (position + played).coerceIn(0L, end(t))
    }

    /** The last position that can be played at clock time t: the section's end, or a live stream's edge. */
    private fun end(t: Long): Long {
        val metadata = media?.metadata ?: return Long.MAX_VALUE
        var end = Long.MAX_VALUE
        if (metadata.containsKey(MediaMetadata.KEY_SECTION_DURATION)) {
            end = metadata.getTimeMillis(MediaMetadata.KEY_SECTION_DURATION)
        }
        if (metadata.containsKey(MediaMetadata.KEY_SECTION_START_ABSOLUTE_TIME)) {
            end = minOf(end, t - metadata.getTimeMillis(MediaMetadata.KEY_SECTION_START_ABSOLUTE_TIME))
        }
        return end.coerceAtLeast(0L)
    }

    private companion object {
        // Wall-clock time that advances with SystemClock.elapsedRealtime (which Robolectric drives).
        private val wallAtStart = System.currentTimeMillis()
        private val elapsedAtStart = SystemClock.elapsedRealtime()

        fun now() = wallAtStart + SystemClock.elapsedRealtime() - elapsedAtStart
    }
}
