package com.obteria.com.vanek_core.model.movie

import androidx.lifecycle.MutableLiveData
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.obteria.com.vanek_core.model.util.Label
import java.io.Serializable

/**
 * A VOD movie. genres holds genre ids; genreStrings and isOnWatchList are filled by the view
 * models (genre names, watchlist mark) and are not part of the server's data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Movie(
    val id: Int = 0,
    val title: String? = null,
    val poster: String? = null,
    val year: Int? = null,
    val genres: List<Int> = emptyList()
) : Serializable {
    @JsonIgnore
    @Transient
    var genreStrings: MutableList<String> = mutableListOf()

    @JsonIgnore
    @Transient
    var isOnWatchList: MutableLiveData<Boolean> = MutableLiveData(false)

    @JsonIgnore
    var details: Detail? = null

    /** untilDateFormatted is the last day the movie can be watched, as the server formats it. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Detail(
        val description: String? = null,
        val untilDateFormatted: String? = null,
        val images: List<String>? = null,
        val personsByCategory: List<Pair<Label?, List<String>?>>? = null
    ) : Serializable
}
