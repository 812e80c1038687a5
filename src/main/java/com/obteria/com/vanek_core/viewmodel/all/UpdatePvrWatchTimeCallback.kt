/*
 * Receives the (response, error) result of a watch-time update and writes the same debug line for
 * each argument that is non-null. Nothing is logged when both are null.
 */
package com.obteria.com.vanek_core.viewmodel.all

import retrofit2.Response

import timber.log.Timber

internal object UpdatePvrWatchTimeCallback : (Response<Void>?, Throwable?) -> Unit {
    override fun invoke(response: Response<Void>?, e: Throwable?) {
        response?.let {
            Timber.d("updateWatchTime done!")
        }
        e?.let {
            Timber.d("updateWatchTime done!")
        }
    }
}
