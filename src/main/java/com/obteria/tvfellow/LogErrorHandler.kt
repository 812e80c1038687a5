/*
 * Logs any Throwable passed to this function through Timber at error level.
 */
package com.obteria.tvfellow

import timber.log.Timber

object LogErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        Timber.e(throwable)
    }
}
