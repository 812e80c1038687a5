/*
 * Handles the (response, error) result of an SD fallback request by logging a message when a
 * response is present and logging the throwable when an error is present.
 */
package com.obteria.com.vanek_core.viewmodel.all

import retrofit2.Response

import timber.log.Timber

internal object SdFallbackResultHandler : (Response<Void>?, Throwable?) -> Unit {
    override fun invoke(response: Response<Void>?, e: Throwable?) {
        // Both branches run if both arguments are non-null, and neither runs if both are null.
        response?.let {
            Timber.e("Set SD Fallback to YES")
        }
        e?.let {
            Timber.e(it)
        }
    }
}
