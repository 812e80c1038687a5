/*
 * Maps a widget action whose type may arrive as a JSON string or number, resolving it once to an
 * ActionType.
 */
package com.obteria.com.vanek_core.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
class WidgetActionType(
        @JsonProperty("type") private val actionType: Any?,
        @JsonProperty("menuId") val menuId: Int?,
        @JsonProperty("channelId") val channelId: Int?,
        @JsonProperty("notAvailableImage") val notAvailableImage: String?,
        @JsonProperty("url") val url: String?
) {
    /**
     * Other non-null values are cast to Int and throw if they are not Int; a null type or a null
     * lookup result becomes NotSet.
     */
    val type = when(actionType) {
        is String -> ActionType.from(actionType)
        null -> null
        else -> ActionType.from(actionType as Int)
    } ?: ActionType.NotSet
}
