/*
 * Carries what is needed to play one stream, read from JSON: URL, tokens, program or recording, ad
 * breaks and progress. The raw token comes from the accessToken field and is read only through the
 * accessToken getter. Ad blocks are filtered and sorted into ads once at construction, so later
 * edits to ads do not change equals or copy.
 */
package com.obteria.com.vanek_core.model.streaming

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.recording.Recording

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
data class StreamObject(
        @JsonProperty("accessToken")
        private val token: String,
        val drmToken: String?,
        val url: String,
        val program: ProgramEntry.Epg?,
        val recording: Recording?,
        private val adBlocks: List<AdBlocks>?,
        val fallback: Boolean? = false,
        var progress:Int?
) {
    val accessToken:String
    get() {
        // The check matches "Bearer " anywhere in the token, so "abc" becomes "Bearer abc" and
        // "Bearer abc" is returned unchanged; it is re-evaluated on every read.
        return if(!token.contains("Bearer ")){
         "Bearer $token"
            } else {
                token
            }
    }

    // only valid ad blocks, ordered by start time
    var ads: List<AdBlocks> = adBlocks?.filter { it.isValid() }?.sortedBy { it.start } ?: emptyList()
}
