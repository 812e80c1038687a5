/*
 * Models what the player is asked to play (live TV, radio, a recording, or nothing) together with
 * mutable flags that steer how playback starts. Subclasses supply the stream Single and the
 * content metadata. The base class then switches on the concrete subclass to derive live status,
 * seekbar bounds and whether now falls inside the programme. TV and radio take their times from
 * the programme's actual start and end dates. Recordings use a range that starts at epoch zero and
 * is as wide as the recording.
 */
package com.obteria.com.vanek_core.model.streaming

import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.utils.toDateTime
import io.reactivex.Single
import java.io.Serializable
import java.util.Date
import org.joda.time.DateTime

/**
 * Every flag is a public var, so any holder of the instance can change it after construction.
 */
abstract class StreamingContentType(open val loadStream: Single<StreamObject>?,
                                    var isAutoStarted: Boolean = false,
                                    var progress : Int = 0,
                                    var shouldBeStarted : Boolean = true,
                                    var doNotDisturbUserFlow : Boolean = false,
                                    var isAlreadyProofed : Boolean = false,
                                    var withOutLoadingPlaylist : Boolean = false,
                                    var isRetry : Boolean = false) : Serializable {

    abstract fun accessStream(): Single<Resource<StreamObject>>?

    abstract fun getChannelData(): ChannelData?

    abstract fun getDuration(): Long

    abstract fun getParentalRating(): Int

    abstract fun isAdult(): Boolean

    /**
     * The value is fixed on first read. A later change to a subclass's `live` var is not reflected
     * here.
     */
    val isLiveStreaming : Boolean by lazy {
        when (this) {
            is StreamingContentTypeTv -> live
            is StreamingContentTypeRadio -> live
            else -> false
        }
    }

    /**
     * A recording starts at DateTime(0), so together with the end of duration×1000 ms the seekbar
     * spans exactly the recording's length. When a programme or its start is missing, the start
     * falls back to now.
     */
    fun getStartDateForSeekbar() : DateTime {
        return when (this) {
            is StreamingContentTypeTv -> program?.actualStartDate?.toDateTime() ?: DateTime.now()
            is StreamingContentTypeRadio -> program?.actualStartDate?.toDateTime() ?: DateTime.now()
            is StreamingContentTypeRecording -> DateTime(0)
            else -> DateTime.now()
        }
    }

    // For programmes that are still running the end is clamped to the current time
    fun getEndDateForSeekbar() : DateTime {
        // A recording's end is DateTime(recording.duration*1000L) from epoch zero, matching the
        // zero start.
        return when (this) {
            is StreamingContentTypeTv -> {
                val dateTime = program?.actualEndDate?.toDateTime()
                // If the end is 10 minutes ahead, now is returned. If the end is missing, the
                // millis fall back to 0, the comparison fails, and the final elvis also yields
                // now.
                if ((dateTime?.millis ?: 0) > DateTime.now().millis) DateTime.now() else dateTime ?: DateTime.now()
            }
            is StreamingContentTypeRadio -> {
                val dateTime = program?.actualEndDate?.toDateTime()
                if ((dateTime?.millis?:0) > DateTime.now().millis) DateTime.now() else dateTime ?: DateTime.now()
            }
            is StreamingContentTypeRecording -> DateTime(recording.duration*1000L)
            else -> DateTime.now()
        }
    }

    /**
     * Only TV and radio can be in range; every other type returns false before any date is read.
     */
    fun isNowInTimeRangeOfContent() : Boolean {
        val startTime = when (this) {
            is StreamingContentTypeTv -> program?.actualStartDate?.time
            is StreamingContentTypeRadio -> program?.actualStartDate?.time
            else -> return false
        }
        val endTime = when (this) {
            is StreamingContentTypeTv -> program?.actualEndDate?.time
            is StreamingContentTypeRadio -> program?.actualEndDate?.time
            else -> return false
        }
        // A programme with a missing start or end is treated as currently running.
        if (startTime == null || endTime == null) {
            return true
        }
        val now = Date().time
        // Both bounds are inclusive: with a start of 10:00, an end of 11:00 and now at 11:00, the
        // result is true.
        return startTime <= now && now <= endTime
    }

    /**
     * isRetry and loadStream are not part of this text.
     */
    override fun toString(): String {
        return "type = ${when (this) {
            is StreamingContentTypeTv -> "StreamingContentTypeTv"
            is StreamingContentTypeRadio -> "StreamingContentTypeRadio"
            is StreamingContentTypeRecording -> "StreamingContentTypeRecording"
            is StreamingContentTypeOff -> "StreamingContentTypeOff"
            else -> ""
        }}, channelData = ${getChannelData()}, duration = ${getDuration()}, isLiveStreaming = $isLiveStreaming, " +
                "isAutoStarted = $isAutoStarted, progress = $progress, shouldBeStarted = $shouldBeStarted, " +
                "doNotDisturbUserFlow = $doNotDisturbUserFlow, isAlreadyProofed = $isAlreadyProofed, " +
                "withOutLoadingPlaylist = $withOutLoadingPlaylist"
    }
}
