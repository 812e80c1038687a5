/*
 * A VOD genre with its id and name; Movie.genres refers to genres by this id.
 */
package com.obteria.com.vanek_core.model.movie

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Genre(val id: Int = 0, val name: String = "") : Serializable
