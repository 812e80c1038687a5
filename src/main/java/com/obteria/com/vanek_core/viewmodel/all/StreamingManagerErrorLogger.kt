/*
 * Generic error callback that logs the whole throwable, stack trace included.
 */
package com.obteria.com.vanek_core.viewmodel.all

import timber.log.Timber

internal object StreamingManagerErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        Timber.e(it)
    }
}
