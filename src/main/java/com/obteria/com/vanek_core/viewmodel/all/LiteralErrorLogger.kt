package com.obteria.com.vanek_core.viewmodel.all

import timber.log.Timber

/**
 * Logs a constant string, so the throwable's content is not recorded.
 */
internal object LiteralErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.e("it")
    }
}
