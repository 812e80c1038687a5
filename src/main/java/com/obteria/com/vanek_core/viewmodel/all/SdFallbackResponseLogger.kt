/*
 * Result callback for a call with an empty body: it logs a fixed message whenever a response
 * object arrives and logs any throwable with its stack trace.
 */
package com.obteria.com.vanek_core.viewmodel.all

import retrofit2.Response

import timber.log.Timber

internal object SdFallbackResponseLogger : (Response<Void>?, Throwable?) -> Unit {
    override fun invoke(response: Response<Void>?, error: Throwable?) {
        response?.let {
            Timber.e("Set SD Fallback to YES")
        }
        error?.let { Timber.e(it) }
    }
}
