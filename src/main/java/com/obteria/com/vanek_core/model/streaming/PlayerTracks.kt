package com.obteria.com.vanek_core.model.streaming

/** A video quality of the stream; bitrate in bits per second. */
data class Video(override val id: Int, override var isPlayingIndex: Boolean, override var isSelectedIndex: Boolean,
                 var description: String = "", val bitrate: Int = 0) : AssetSelection

/** An audio track of the stream. */
data class Audio(override val id: Int, override var isPlayingIndex: Boolean, override var isSelectedIndex: Boolean,
                 var description: String = "", val language: String? = null) : AssetSelection

/** A subtitle track of the stream. */
data class Subtitle(override val id: Int, override var isPlayingIndex: Boolean, override var isSelectedIndex: Boolean,
                    var description: String = "", val language: String? = null) : AssetSelection
