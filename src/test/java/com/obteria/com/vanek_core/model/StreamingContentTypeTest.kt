/*
 * Checks the playable content types: whether now falls within their time, seekbar bounds,
 * durations, parental ratings, equality and the stream object they hand out. It also checks a
 * stream object's token and ad blocks. Programs and recordings come from epgJson and
 * recordingJson, so all times are whole minutes from one shared now.
 */
package com.obteria.com.vanek_core.model

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.streaming.AdBlocks
import com.obteria.com.vanek_core.model.streaming.StreamObject
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeOff
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRadio
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import io.reactivex.Single
import java.util.Date
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StreamingContentTypeTest {
    /**
     * The channel's rating of 12 is what TV content without a program reports.
     */
    private val channel = ChannelData(id = 7, parentalRating = 12)

    private fun epg(startOffsetMin: Long, durationMin: Int, id: Long = 1) = epgJson(id, startOffsetMin, durationMin)

    @Test
    fun rangeAndSeekbarFollowTheProgramsTimes() {
        // This program started 10 minutes ago and ends in 20, so now is inside its time; the next
        // one ended 30 minutes ago.
        val running = StreamingContentTypeTv(channel, epg(-10, 30), false, null, null)
        val ended = StreamingContentTypeTv(channel, epg(-60, 30), false, null, null)
        assertTrue(running.isNowInTimeRangeOfContent())
        assertFalse(ended.isNowInTimeRangeOfContent())
        // A missing program counts as in range; a recording never is.
        assertTrue(StreamingContentTypeRadio(channel, null, true, null, null).isNowInTimeRangeOfContent())
        // Recording content reports false even though it has a time range; recordingJson starts it
        // at 0 and ends it 5400 s later.
        assertFalse(recordingContent(1, 5400).isNowInTimeRangeOfContent())

        // A running program's end is clamped to now; the start is the actual start.
        assertTrue(running.getEndDateForSeekbar().millis <= DateTime.now().millis)
        assertEquals(running.program!!.actualStartDate.time, running.getStartDateForSeekbar().millis)
        assertEquals(ended.program!!.actualEndDate.time, ended.getEndDateForSeekbar().millis)
        // The recording's seekbar end is its endDate, 5400 s as 5 400 000 ms, with no clamping to
        // now.
        assertEquals(5_400_000L, recordingContent(1, 5400).getEndDateForSeekbar().millis)
    }

    @Test
    fun durationsRatingsAndEquality() {
        // 30 minutes give 1 800 000 ms, and the recording's 5400 s give 5 400 000 ms.
        assertEquals(1_800_000L, StreamingContentTypeTv(channel, epg(0, 30), true, null, null).getDuration())
        assertEquals(5_400_000L, recordingContent(1, 5400).getDuration())
        // The program's rating, else the channel's.
        assertEquals(12, StreamingContentTypeTv(channel, null, true, null, null).getParentalRating())
        // Radio gives -1 even though the channel is rated 12.
        assertEquals(-1, StreamingContentTypeRadio(channel, null, true, null, null).getParentalRating())

        // Recordings compare by recording, not by position. Off content is equal whatever its
        // arguments are, and TV content differs by its third flag.
        assertEquals(recordingContent(3, 60, position = 10), recordingContent(3, 60, position = 99))
        assertNotEquals(recordingContent(3, 60), recordingContent(4, 60))
        assertEquals(StreamingContentTypeOff(true, 1), StreamingContentTypeOff(false, 2))
        assertNotEquals(StreamingContentTypeTv(channel, null, true, null, null), StreamingContentTypeTv(channel, null, false, null, null))
    }

    @Test
    fun accessStreamHandsTheStartPositionToTheStreamObject() {
        val stream = Single.fromCallable { StreamObject("abc", null, "u", null, null, null, progress = null) }
        // Radio sets progress to -1 on the stream object, and TV with progress 30 passes 30; off
        // content has no stream.
        assertEquals(-1, StreamingContentTypeRadio(channel, null, true, stream, null).accessStream()!!.blockingGet().data!!.progress)
        assertEquals(30, StreamingContentTypeTv(channel, null, false, stream, null, progress = 30).accessStream()!!.blockingGet().data!!.progress)
        assertEquals(null, StreamingContentTypeOff(false, 0).accessStream())
    }

    @Test
    fun streamObjectTokenAndAdBlocks() {
        val now = Date()
        val later = Date(now.time + 60_000)
        // There are four blocks: later to one second after, now to now, later to now, and one with
        // no start. The expectation drops the reversed block and the block without a start.
        val blocks = listOf(AdBlocks(later, Date(later.time + 1000)), AdBlocks(now, now), AdBlocks(later, now), AdBlocks(null, now))
        val stream = StreamObject("abc", null, "u", null, null, blocks, progress = 0)
        assertEquals("Bearer abc", stream.accessToken)
        // The Bearer prefix is added only when it is missing.
        assertEquals("Bearer x", StreamObject("Bearer x", null, "u", null, null, null, progress = 0).accessToken)
        // Only valid blocks, ordered by start: a block that ends when it starts is valid.
        assertEquals(listOf(now, later), stream.ads.map { it.start })
    }

    /**
     * Content for a recording made with recordingJson, starting at the given position.
     */
    private fun recordingContent(id: Long, seconds: Int, position: Int = 0) =
        StreamingContentTypeRecording(recordingJson(id, seconds), position, null, null)
}
