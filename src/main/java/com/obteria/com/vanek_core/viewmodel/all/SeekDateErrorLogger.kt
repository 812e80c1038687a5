/*
 * Reports a throwable through Timber at error level, as a plain function value.
 */
package com.obteria.com.vanek_core.viewmodel.all

import timber.log.Timber

/**
 * Logs the throwable.
 */
internal object SeekDateErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.e(e)
    }
}
