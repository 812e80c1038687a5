/*
 * Logs a stream status error's message and uses a fixed text when the throwable has no localized
 * message.
 */
package com.obteria.com.vanek_core.viewmodel.all

import timber.log.Timber

internal object StreamStatusErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.e(e.localizedMessage ?: "streamStatus has thrown a ConcurrentModificationException!")
    }
}
