// Stand-in for the Google Cast SDK (not served by a public Maven registry): the media a sender
// asks a Cast device to play, how to load and seek it, and the status the device reports back.
package com.google.android.gms.cast

import org.json.JSONObject

/** Metadata of a media item: its type and values by key (strings and times in milliseconds). */
class MediaMetadata(val mediaType: Int) {
    private val values = HashMap<String, Any>()

    fun putString(key: String, value: String) {
        values[key] = value
    }

    fun putTimeMillis(key: String, value: Long) {
        values[key] = value
    }

    fun containsKey(key: String): Boolean = key in values

    /** The time stored under [key], 0 if there is none. */
    fun getTimeMillis(key: String): Long = values[key] as? Long ?: 0L

    companion object {
        const val MEDIA_TYPE_TV_SHOW = 2
        const val KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE"

        /** Epoch time at which the section started; a media that has one is a live stream. */
        const val KEY_SECTION_START_ABSOLUTE_TIME = "com.google.android.gms.cast.metadata.SECTION_START_ABSOLUTE_TIME"

        /** Length of the section; the device does not play past it. */
        const val KEY_SECTION_DURATION = "com.google.android.gms.cast.metadata.SECTION_DURATION"
    }
}

/** A media item: the content to play (its URL), its metadata and the sender's custom data. */
class MediaInfo private constructor(
    val contentId: String,
    val metadata: MediaMetadata?,
    val customData: JSONObject?
) {
    class Builder(private val contentId: String) {
        private var metadata: MediaMetadata? = null
        private var customData: JSONObject? = null

        fun setMetadata(metadata: MediaMetadata?) = apply { this.metadata = metadata }

        fun setCustomData(customData: JSONObject?) = apply { this.customData = customData }

        fun build() = MediaInfo(contentId, metadata, customData)
    }
}

/** How to load a media: where to start and custom data for the receiver application. */
class MediaLoadOptions private constructor(val playPosition: Long, val customData: JSONObject?) {
    class Builder {
        private var playPosition = PLAY_POSITION_ASSIGNED_BY_RECEIVER
        private var customData: JSONObject? = null

        fun setPlayPosition(playPosition: Long) = apply { this.playPosition = playPosition }

        fun setCustomData(customData: JSONObject?) = apply { this.customData = customData }

        fun build() = MediaLoadOptions(playPosition, customData)
    }

    companion object {
        /** No start position given: the device starts a live stream at its live edge, other media at 0. */
        const val PLAY_POSITION_ASSIGNED_BY_RECEIVER = -1L
    }
}

/** A seek: the target position in milliseconds and whether playback then plays, pauses or stays as it was. */
class MediaSeekOptions private constructor(val position: Long, val resumeState: Int) {
    class Builder {
        private var position = 0L
        private var resumeState = RESUME_STATE_UNCHANGED

        fun setPosition(position: Long) = apply { this.position = position }

        fun setResumeState(resumeState: Int) = apply { this.resumeState = resumeState }

        fun build() = MediaSeekOptions(position, resumeState)
    }

    companion object {
        const val RESUME_STATE_UNCHANGED = 0
        const val RESUME_STATE_PLAY = 1
        const val RESUME_STATE_PAUSE = 2
    }
}

/**
 * The status a device reported at one moment: the media, the player state and the position.
 * [customData] is what the receiver application adds to its status; this stand-in's receiver adds none.
 */
class MediaStatus internal constructor(
    val mediaInfo: MediaInfo?,
    val playerState: Int,
    val streamPosition: Long,
    val customData: JSONObject?
) {
    companion object {
        const val PLAYER_STATE_UNKNOWN = 0
        const val PLAYER_STATE_IDLE = 1
        const val PLAYER_STATE_PLAYING = 2
        const val PLAYER_STATE_PAUSED = 3
        const val PLAYER_STATE_BUFFERING = 4
    }
}
