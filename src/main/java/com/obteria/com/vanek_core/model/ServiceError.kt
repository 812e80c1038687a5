package com.obteria.com.vanek_core.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

/**
 * Error body the backend sends with a failed request. message is the text meant for the user;
 * detail is the technical reason, or the raw body when it was not JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
data class ServiceError(
    val status: Int = 0,
    val code: Int = 0,
    val message: String? = null,
    val detail: String? = null
)
