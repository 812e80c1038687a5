/*
 * Logs each throwable it receives at error level through Timber and returns nothing.
 */
package com.obteria.com.vanek_core.viewmodel.all

import timber.log.Timber

internal object OpenPlayerErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.e(e)
    }
}
