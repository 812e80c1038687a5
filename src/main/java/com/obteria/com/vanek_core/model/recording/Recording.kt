package com.obteria.com.vanek_core.model.recording

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.obteria.com.vanek_core.model.program.ProgramEntry
import java.util.Date

/**
 * A recorded (or scheduled) EPG entry. jobId identifies the recording job; paused is the point
 * where watching stopped, as its offset into the recording (a date counted from the epoch), and
 * watchedSeconds the same point in seconds from its start.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class Recording : ProgramEntry.Epg() {
    var jobId: Int = 0
    var programId: Long? = null
    var chId: Int? = null
    var chName: String? = null
    // Id of the series schedule this recording came from, null for a single recording.
    var schedule: Int? = null
    var watchedSeconds: Int = 0
    var paused: Date? = null

    override fun equals(other: Any?): Boolean = other is Recording && other.jobId == jobId

    override fun hashCode(): Int = jobId

    override fun toString(): String = "Recording(jobId=$jobId, name=$name, start=$startDate)"
}
