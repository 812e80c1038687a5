/*
 * Radio playback of a channel with an optional current and next EPG entry. Its loaded stream is
 * handed out with its progress reset to -1.
 */
package com.obteria.com.vanek_core.model.streaming

import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import io.reactivex.Single

class StreamingContentTypeRadio(val channel: ChannelData, val program: ProgramEntry.Epg?, var live: Boolean,
                                override val loadStream: Single<StreamObject>?, val nextProgram: ProgramEntry.Epg?,
                                private val autoStarted: Boolean = false, progress: Int = 0, shouldBeStarted: Boolean = true)
                                : StreamingContentType(loadStream, autoStarted, progress, shouldBeStarted, false, false, false, false) {

    private val TAG = javaClass.name

    override fun accessStream(): Single<Resource<StreamObject>>? {
        return loadStream?.map {
            // Overwrites whatever position the stream object carried before it is wrapped as a
            // success.
            it.progress = -1
            Resource.success(it)
        }
    }

    /**
     * Returns -1 when there is no current programme.
     */
    override fun getParentalRating(): Int = program?.parentalRating ?: -1

    override fun isAdult(): Boolean = channel.adult

    override fun getChannelData(): ChannelData? {
        return channel
    }

    /**
     * Programme duration in seconds becomes milliseconds, e.g. 3600 becomes 3,600,000; without a
     * programme it is 0.
     */
    override fun getDuration(): Long = program?.duration?.times(1000L) ?: 0L

    override fun equals(other: Any?): Boolean {
        // Equality uses the channel id and programme start date only; two instances on one channel
        // with no programme are equal.
        return (other is StreamingContentTypeRadio && channel.id == other.channel.id && program?.startDate == other.program?.startDate)
    }

}
