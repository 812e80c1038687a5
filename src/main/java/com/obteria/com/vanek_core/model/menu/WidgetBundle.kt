package com.obteria.com.vanek_core.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import java.io.Serializable

/**
 * A row of the start page: its caption and the widgets shown in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
data class WidgetBundle(
    val id: Int? = null,
    val caption: String? = null,
    val widgets: List<Widget>? = null
) : Serializable
