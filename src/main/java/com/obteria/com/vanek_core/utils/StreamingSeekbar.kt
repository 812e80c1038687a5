/*
 * Holds a playback window as absolute times: earliest and latest seekable point, current position,
 * live edge and buffer point. It converts these into fractions of the current content's length for
 * a seek bar. TV and radio content go through the private helpers, based on program start and
 * duration. Recordings are measured from minDate against the recording's duration. Any other
 * content type yields 0.0f, or DateTime(0) from utcPosition.
 */
package com.obteria.com.vanek_core.utils

import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRadio
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import org.joda.time.DateTime

class StreamingSeekbar(
    val minDate: DateTime,
    val maxDate: DateTime,
    var positionDate: DateTime,
    val livePosition: DateTime,
    val bufferDate: DateTime){

    override fun toString(): String {
        return "minDate = ${minDate.toString("HH:mm:ss")}, maxDate = ${maxDate.toString("HH:mm:ss")}, positionDate = ${positionDate.toString("HH:mm:ss")}, bufferDate = ${bufferDate.toString("HH:mm:ss")}"
    }

    /**
     * Example: program starts 12:00 with actualDuration 3600; minDate 12:15 gives 900000 / 3600000
     * = 0.25.
     */
    fun correctedMinPosition(content:StreamingContentType): Float {
        if (content is StreamingContentTypeTv) {
            return correctedMinPosition(content.program)
        } else if (content is StreamingContentTypeRadio) {
            return correctedMinPosition(content.program)
        }
        return 0.0f
    }

    fun correctedMaxPosition(content:StreamingContentType): Float {
        if (content is StreamingContentTypeTv) {
            return correctedMaxPosition(content.program)
        } else if (content is StreamingContentTypeRadio) {
            return correctedMaxPosition(content.program)
        } else if (content is StreamingContentTypeRecording) {
            // Whole seconds of the window, truncated by integer division, over the recording
            // duration. Example: a 1800 s window over duration 3600 gives 0.5. There is no clamp,
            // so a window longer than the recording exceeds 1.0.
            return ((maxDate.millis - minDate.millis)/1000).toInt().toFloat() / content.recording.duration
        }
        return 0.0f
    }

    fun correctedLivePosition(content:StreamingContentType): Float {
        if (content is StreamingContentTypeTv) {
            return correctedLivePosition(content.program)
        } else if (content is StreamingContentTypeRadio) {
            return correctedLivePosition(content.program)
        } else if (content is StreamingContentTypeRecording) {
            return ((livePosition.millis - minDate.millis)/1000).toInt().toFloat() / content.recording.duration
        }
        return 0.0f
    }

    fun correctedBufferPosition(): Float {
        //TODO: IMPL THIS
        return 0.0f
    }

    /**
     * A non-null seekDate replaces positionDate only for this calculation and never changes
     * positionDate, so callers can place a seek preview.
     */
    fun correctedPosition(content:StreamingContentType, seekDate:DateTime? = null): Float {
        if (content is StreamingContentTypeTv) {
            return correctedPosition(content.program, seekDate)
        } else if (content is StreamingContentTypeRadio) {
            return correctedPosition(content.program, seekDate)
        } else if (content is StreamingContentTypeRecording) {
            // Uses milliseconds over duration × 1000. Example: a position 900 s after minDate with
            // duration 3600 gives 900000 / 3600000 = 0.25.
            return ((seekDate?:positionDate).millis - minDate.millis).toFloat() / (content.recording.duration * 1000)
        }
        return 0.0f
    }

    fun utcPosition(content: StreamingContentType): DateTime {
        if (content is StreamingContentTypeTv) {
            // positionDate is already the absolute time of the position.
            return positionDate
        } else if (content is StreamingContentTypeRadio) {
            return positionDate
        } else if (content is StreamingContentTypeRecording) {
           return DateTime(0)
        }
        return DateTime(0)
    }

    /**
     * This fraction is not clamped: a position before the program start gives a negative value,
     * and one past its end gives more than 1.0.
     */
    private fun correctedPosition(event: ProgramEntry.Epg?, seekDate: DateTime?): Float {
        return if (event != null) {
            ((seekDate ?: positionDate).millis - event.actualStartDate.time).toFloat() / (event.actualDuration * 1000)
        } else 0.0f
    }

    /**
     * max(…, 0) makes a window that opens before the program start map to 0.0f instead of a
     * negative fraction.
     */
    private fun correctedMinPosition(event: ProgramEntry.Epg?): Float {
        return if (event != null) {
            Math.max(minDate.millis - event.actualStartDate.time, 0).toFloat() / (event.actualDuration * 1000)
        } else 0.0f
    }

    /**
     * Capped at 1.0f once maxDate reaches the program end, but not floored: a maxDate before the
     * program start gives a negative value.
     */
    private fun correctedMaxPosition(event: ProgramEntry.Epg?): Float {
        return if (event != null) {
            val diff = maxDate.millis - event.actualStartDate.time
            if (diff >= event.actualDuration * 1000) {
                1.0f
            } else {
                diff.toFloat() / (event.actualDuration * 1000)
            }
        } else 0.0f
    }

    /**
     * Capped like the max position. Example: start 12:00, actualDuration 3600, live edge 12:30
     * gives 0.5; live at 13:10 gives 1.0f.
     */
    private fun correctedLivePosition(event: ProgramEntry.Epg?): Float {
        return if (event != null) {
            val diff = livePosition.millis - event.actualStartDate.time
            if (diff >= event.actualDuration * 1000) {
                1.0f
            } else {
                diff.toFloat() / (event.actualDuration * 1000)
            }
        } else 0.0f
    }

    companion object {
        /**
         * A single shared instance whose five dates all equal the moment the companion object was
         * first initialized. positionDate is a var, so writes to it are seen by every user of min.
         */
        val min = StreamingSeekbar(DateTime(), DateTime(), DateTime(), DateTime(), DateTime())
    }
}
