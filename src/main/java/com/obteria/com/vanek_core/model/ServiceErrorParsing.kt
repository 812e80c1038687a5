@file:JvmName("ServiceErrorKt")

package com.obteria.com.vanek_core.model

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import retrofit2.HttpException

/**
 * Returns null for non-HTTP throwables, empty bodies, non-JSON content or a body that does not
 * parse as a ServiceError. Reading consumes the error body, so a repeat call gets null.
 */
fun Throwable.getServiceError(): ServiceError? {
    val httpException = this as? HttpException
    val response = httpException?.response()
    val body = response?.errorBody()?.string() ?: ""
    if (body.isNotEmpty()) {
        val contentType = response?.errorBody()?.contentType()
        if (contentType?.type == "application" && contentType.subtype == "json") {
            return runCatching { jacksonObjectMapper().readValue(body, ServiceError::class.java) }.getOrNull()
        }
    }
    return null
}
