/*
 * Error callback that logs only the throwable's localized message through Timber at error level.
 */
package com.obteria.com.vanek_core.viewmodel.all

import timber.log.Timber

internal object ErrorMessageLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error.localizedMessage)
    }
}
