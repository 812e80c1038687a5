/*
 * Handles a failed stream request. It posts the message of any service error to the view model's
 * error LiveData and logs the failure. It then still asks the current player to start playback
 * with a loading resource.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.getServiceError
import com.obteria.com.vanek_core.model.streaming.StreamingContentType

import timber.log.Timber

internal class StreamErrorConsumer(
    private val viewModel: PlayerViewModel,
    private val streamContent: StreamingContentType
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.getServiceError()?.let {
            viewModel.error.postValue(Throwable(it.message))
        }
        Timber.e(e.localizedMessage)
        // If no player has been set yet, the safe call skips playback entirely.
        viewModel.iPlayer.value?.startPlayback(
            streamContent, Resource.loading(),
            switchedStreamDuringPlayback = viewModel.switchedStreamDuringPlayback
        )
    }
}
