package com.obteria.com.vanek_core.model.program

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.Date

/** A message of the provider to the user; confirmed once the user has read it. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Message(
    val id: Int = 0,
    val title: String? = null,
    val text: String? = null,
    val date: Date? = null,
    val confirmed: Boolean? = null
)
