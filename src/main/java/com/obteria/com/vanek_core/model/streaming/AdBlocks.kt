/*
 * Holds one ad break's start and end time read from JSON, ignoring unknown fields, and checks
 * whether both times are present and in order.
 */
package com.obteria.com.vanek_core.model.streaming

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.obteria.com.vanek_core.utils.toDateTime
import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
data class AdBlocks(
    val start: Date? = null,
    val end: Date? = null
) {
    fun isValid(): Boolean {
        return when {
            start == null -> false
            end == null -> false
            // Equal start and end times still count as valid; only an end strictly before the
            // start fails.
            end<start -> false
            else -> true
        }
    }

    override fun toString(): String {
        return "AdBlock { start = ${start.toDateTime()}, end = ${end.toDateTime()} }"
    }
}
