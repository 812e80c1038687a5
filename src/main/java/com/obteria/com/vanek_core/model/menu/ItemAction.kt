/*
 * Holds one menu action read from JSON, ignoring unknown fields and writing nulls on output. The
 * raw "type" value, whether a string or a number, is resolved once into an ActionType.
 */
package com.obteria.com.vanek_core.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
data class ItemAction(
    val genre: Int?,
    val genreId: Int?,
    val adult: Boolean?,
    val vodSubset: Int?,
    val movieIds: List<Int>?,
    val caption: String?,
    val url: String?,
    val sorters: List<VodSortSetting>?,
    val id: Int?,
    @JsonProperty("type") private val actionType: Any?
):Serializable
{
    // Resolved at construction: a missing value, or one that ActionType.from cannot match, becomes
    // NotSet.
    val type: ActionType =
        when (actionType) {
            is String -> ActionType.from(actionType) ?: ActionType.NotSet
            null -> ActionType.NotSet
            else -> ActionType.from(actionType as Int) ?: ActionType.NotSet
        }
}
