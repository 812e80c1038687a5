/*
 * Logs a throwable through Timber at error level, keeping its stack trace.
 */
package com.obteria.com.vanek_core.utils

import timber.log.Timber

internal object OpenErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.e(e)
    }
}
