package com.obteria.com.vanek_core.model.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.recording.Recording

/** EPG entries and recordings whose names match a search text. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SearchResult(
    val programEntries: List<ProgramEntry>? = null,
    val recordings: List<Recording>? = null
)
