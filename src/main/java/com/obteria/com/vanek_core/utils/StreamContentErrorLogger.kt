/*
 * Logs a throwable's localized message after a fixed prefix, without the stack trace.
 */
package com.obteria.com.vanek_core.utils

import timber.log.Timber

internal object StreamContentErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.e( "streamContentSubject: throwable = ${e.localizedMessage}")
    }
}
