package com.obteria.com.vanek_core.viewmodel.all

import timber.log.Timber

/**
 * Without the programs running now, the channel is not started; the failure is only logged.
 */
internal object ChannelProgramsErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.e(e, "programNow failed, no channel started")
    }
}
