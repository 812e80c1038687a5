package com.obteria.com.vanek_core.model.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** An age rating the parental control can be set to; selected marks the current one. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FskLevel(val id: Int = 0, val name: String? = null, val selected: Boolean = false)
