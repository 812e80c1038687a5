package com.obteria.com.vanek_core.model.recording

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.obteria.com.vanek_core.model.program.ProgramEntry
import java.io.Serializable

/**
 * Which EPG entries the user has recorded or scheduled: one entry per recording job, keyed by the
 * channel's system name and the event id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecordingMapping(val entries: List<Entry> = emptyList()) : Serializable {

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Entry(val channel: String = "", val eventId: Long = 0, val jobId: Int = 0, val series: Boolean = false) : Serializable

    /** Series wins over Single when an event is in both; null when the event is not recorded. */
    fun recordingTypeOf(eventId: ULong): ProgramEntry.Epg.RecordingType? {
        val matches = entries.filter { it.eventId.toULong() == eventId }
        return when {
            matches.isEmpty() -> null
            matches.any { it.series } -> ProgramEntry.Epg.RecordingType.Series
            else -> ProgramEntry.Epg.RecordingType.Single
        }
    }
}

/**
 * True while the recording's job is still listed for the channel.
 */
fun containsEntry(mapping: RecordingMapping, channelSystemName: String?, recording: Recording): Boolean =
    mapping.entries.any { it.channel == channelSystemName && it.jobId == recording.jobId }
