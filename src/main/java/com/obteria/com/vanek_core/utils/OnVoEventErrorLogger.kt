package com.obteria.com.vanek_core.utils

import timber.log.Timber

internal object OnVoEventErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Logs only the localized message (the exception itself where it has none), so the stack
        // trace is dropped.
        Timber.e(e.localizedMessage ?: e.toString())
    }
}
