/*
 * On each tick, requests fresh stream access for the TV content, observes the result on the
 * Android main thread and hands it to StreamObjectUpdater, logging errors. If accessStream returns
 * null, nothing is subscribed.
 */
package com.obteria.com.vanek_core.utils

import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

internal class StreamRefresher(private val streamContent: StreamingContentTypeTv, private val owner:CustomPlayer) :
    (Long) -> Unit {
    override fun invoke(tick: Long) {
        Timber.e("CustomPlayer => refreshStreamObject!")
        streamContent.accessStream()
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(StreamObjectUpdater(owner), StreamObjectErrorLogger)
    }
}
