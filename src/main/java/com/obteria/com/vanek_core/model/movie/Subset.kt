/*
 * Jackson-bound subset record of id and name, where unknown JSON fields are ignored and name has a
 * Kotlin default of an empty string.
 */
package com.obteria.com.vanek_core.model.movie

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
data class Subset (
    @JsonProperty("id") var id: Int,
    @JsonProperty("name") var name: String = ""
): Serializable
