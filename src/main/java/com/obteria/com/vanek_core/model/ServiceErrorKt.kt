@file:JvmName("ServiceErrorKt")

package com.obteria.com.vanek_core.model

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import retrofit2.HttpException

/**
 * Returns null for non-HTTP throwables, empty bodies or non-JSON content. Reading consumes the
 * error body, so a repeat call gets null. Parse errors propagate.
 */
fun Throwable.getServiceError(): ServiceError? {
    val httpException = this as? HttpException
    val response = httpException?.response()
    val body = response?.errorBody()?.string() ?: ""
    if (body.isNotEmpty()) {
        val contentType = response?.errorBody()?.contentType()
        if (contentType?.type == "application" && contentType.subtype == "json") {
            return jacksonObjectMapper().readValue(body, ServiceError::class.java)
        }
    }
    return null
}
