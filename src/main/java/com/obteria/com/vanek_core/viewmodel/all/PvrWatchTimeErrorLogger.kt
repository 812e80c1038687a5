/*
 * Logs each throwable passed to it at error level through Timber, without rethrowing it.
 */
package com.obteria.com.vanek_core.viewmodel.all

import timber.log.Timber

internal object PvrWatchTimeErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.e(e)
    }
}
