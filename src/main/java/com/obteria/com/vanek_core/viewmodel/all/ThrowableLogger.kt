/*
 * Error callback that hands the whole throwable to Timber, so its stack trace is logged, unlike
 * the loggers that log only the message.
 */
package com.obteria.com.vanek_core.viewmodel.all

import timber.log.Timber

internal object ThrowableLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error)
    }
}
