package com.obteria.com.vanek_core.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * A sort order a VOD menu offers: sortBy is a VodSortParam value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VodSortSetting(val sortBy: Int? = null, val ascending: Boolean = true, val caption: String? = null) : Serializable
