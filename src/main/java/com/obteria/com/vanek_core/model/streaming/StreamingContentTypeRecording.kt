/*
 * Playback of a stored recording from a given stream position, with an optional next recording.
 * The position is used both as the base progress and as the start offset written onto the loaded
 * stream.
 */
package com.obteria.com.vanek_core.model.streaming

import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.recording.Recording
import io.reactivex.Single

class StreamingContentTypeRecording(val recording: Recording, private val streamPosition: Int,
                                    override val loadStream: Single<StreamObject>?,
                                    val nextRecording: Recording?,
                                    private val autoStarted: Boolean = false,
                                    shouldBeStarted: Boolean = true, doNotDisturbUserFlow: Boolean = false, isRetry: Boolean = false)
                                    : StreamingContentType(loadStream, autoStarted, streamPosition, shouldBeStarted, doNotDisturbUserFlow, false, false, isRetry) {

    private val TAG = javaClass.name

    override fun accessStream(): Single<Resource<StreamObject>>? {
        return loadStream?.map {
            // Copies the requested start position onto the stream object, so the player receives
            // it along with the stream.
            it.progress = streamPosition
            Resource.success(it)
        }
    }

    override fun getChannelData(): ChannelData? {
        return recording.channel
    }

    /**
     * Duration is stored in seconds; 90 becomes 90,000 ms.
     */
    override fun getDuration(): Long = recording.duration * 1000L

    /**
     * A missing rating becomes 0 here, whereas radio uses -1.
     */
    override fun getParentalRating(): Int = recording.parentalRating ?: 0

    /**
     * A recording without a channel counts as not adult.
     */
    override fun isAdult(): Boolean = recording.channel?.adult ?: false

    override fun equals(other: Any?): Boolean {
        // Identity is the recording id alone; position, next recording and flags are ignored.
        return (other is StreamingContentTypeRecording && recording.id == other.recording.id)
    }

}
