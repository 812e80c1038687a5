package com.obteria.com.vanek_core.model.recording

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import java.util.Date

/**
 * A series recording job with the number of its recorded episodes and how many of them have not
 * been watched.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecordingSeries(
    val jobId: Int = 0,
    val name: String? = null,
    val lastRecordingDate: Date? = null,
    val count: Int? = null,
    val unwatchedCount: Int? = null
) : Serializable
