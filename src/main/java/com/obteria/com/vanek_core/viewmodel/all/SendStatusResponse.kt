/*
 * Success callback for sending the streaming status; it ignores the response and only logs.
 */
package com.obteria.com.vanek_core.viewmodel.all

import retrofit2.Response

import timber.log.Timber

internal object SendStatusResponse : Function1<Response<Void>, Unit> {
    override fun invoke(it: Response<Void>) {
        Timber.d("Send streaming status to server!")
    }
}
