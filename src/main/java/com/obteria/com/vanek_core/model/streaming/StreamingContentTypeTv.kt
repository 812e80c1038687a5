package com.obteria.com.vanek_core.model.streaming

import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import io.reactivex.Single

/**
 * A TV channel, live (following the broadcast) or a program of it played from its start or from
 * progress; an instant restart plays the running program from its beginning.
 */
class StreamingContentTypeTv(val channel: ChannelData, val program: ProgramEntry.Epg?, val live: Boolean,
                             override val loadStream: Single<StreamObject>?, var nextProgram: ProgramEntry.Epg?,
                             private val autoStarted: Boolean = false, progress: Int = 0, shouldBeStarted: Boolean = true,
                             isAlreadyProofed: Boolean = false, isInstantRestart: Boolean = false)
                             : StreamingContentType(loadStream, autoStarted, progress, shouldBeStarted, false, isAlreadyProofed, false, false) {

    val instantRestart: Boolean = isInstantRestart

    override fun accessStream(): Single<Resource<StreamObject>>? {
        return loadStream?.map {
            // The position to start at goes with the stream object to the player.
            it.progress = progress
            Resource.success(it)
        }
    }

    /**
     * The program's rating, or the channel's when there is no program; -1 when neither has one.
     */
    override fun getParentalRating(): Int = program?.parentalRating ?: channel.parentalRating ?: -1

    override fun isAdult(): Boolean = channel.adult

    override fun getChannelData(): ChannelData? = channel

    /**
     * Seconds to milliseconds. Gives 0 when there is no program.
     */
    override fun getDuration(): Long = program?.duration?.times(1000L) ?: 0L

    override fun equals(other: Any?): Boolean {
        return (other is StreamingContentTypeTv && channel.id == other.channel.id && live == other.live
                && instantRestart == other.instantRestart && program?.id == other.program?.id)
    }

    override fun hashCode(): Int = channel.id
}
