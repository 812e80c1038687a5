/*
 * Error callback that logs only the throwable's localized message through Timber, with no retry or
 * fallback.
 */
package com.obteria.com.vanek_core.viewmodel.all

import timber.log.Timber

internal object LoadPreviousProgramErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Timber.e(throwable.localizedMessage)
    }
}
