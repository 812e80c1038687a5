/*
 * Logs only a throwable's localized message through Timber, without the stack trace.
 */
package com.obteria.com.vanek_core.utils

import timber.log.Timber

internal object StreamObjectErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.e(e.localizedMessage)
    }
}
