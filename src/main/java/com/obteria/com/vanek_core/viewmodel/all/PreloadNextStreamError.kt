/*
 * Error callback for loading the next program; it only logs the failure message.
 */
package com.obteria.com.vanek_core.viewmodel.all

import timber.log.Timber

internal object PreloadNextStreamError : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        Timber.e("Load next program failed, ${it.localizedMessage}")
    }
}
