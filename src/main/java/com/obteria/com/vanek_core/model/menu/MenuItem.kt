package com.obteria.com.vanek_core.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
data class MenuItem(
    @JsonProperty("id") val id:Int?,
    @JsonProperty("action")val action: ItemAction?,
    @JsonProperty("subitems")val subItems: List<MenuItem>?,
    @JsonProperty("name")val name: String="",
    @JsonProperty("caption")val caption: String? = null,
    @JsonProperty("widgetGroupId")val widgetGroupId: Int?,
    @JsonProperty("protected")private val `protected`: String?,
    @JsonProperty("parentalLevel")val parentalLevel: Int?,
): Serializable
{
    // Null unless the value is exactly general, parental or adult, so an empty or unknown string
    // gives no type instead of failing the whole item.
    val protectionType = `protected`?.let { ProtectionType.fromOrNull(it) }
    // Null and an empty string both count as unprotected.
    val isProtected = `protected`?.isNotEmpty() ?: false
    // Not part of the JSON constructor, so it starts null and only this class can assign it.
    var widgetGroup: List<WidgetBundle>? = null
        private set
}
