package com.obteria.com.vanek_core.model

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.recording.Recording

/** Model objects made the way the app makes them: parsed from the backend's JSON. */
val modelMapper = jacksonObjectMapper()

/** One "now" for all entries made by a test, so the same entry made twice is equal. */
private val NOW = System.currentTimeMillis() / 60_000 * 60_000

fun epgJson(id: Long, startOffsetMin: Long, durationMin: Int, extra: String = ""): ProgramEntry.Epg {
    val start = NOW + startOffsetMin * 60_000
    val end = start + durationMin * 60_000L
    return modelMapper.readValue(
        """{"id":$id,"name":"P$id","startDate":$start,"endDate":$end,"actualStartDate":$start,"actualEndDate":$end,
           "duration":${durationMin * 60},"actualDuration":${durationMin * 60}$extra}""", ProgramEntry.Epg::class.java)
}

fun recordingJson(jobId: Long, seconds: Int): Recording =
    modelMapper.readValue("""{"id":${jobId + 100},"jobId":$jobId,"name":"R$jobId","startDate":0,"endDate":${seconds * 1000L},"duration":$seconds}""", Recording::class.java)
