/*
 * Handles a stream lookup result. It posts any service error to the error LiveData, stores the
 * result's data as the current stream object, and then passes the whole resource to the current
 * player for playback.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.streaming.StreamObject
import com.obteria.com.vanek_core.model.streaming.StreamingContentType

internal class StreamObjectConsumer(
    private val viewModel: PlayerViewModel,
    private val streamContent: StreamingContentType
) : (Resource<StreamObject>) -> Unit {
    override fun invoke(resource: Resource<StreamObject>) {
        resource.serviceError?.let {
            viewModel.error.postValue(Throwable(it.message))
        }
        // The assignment happens even when the data is null, so a lookup without data replaces the
        // previous stream object.
        viewModel.streamObject = resource.data
        viewModel.iPlayer.value?.startPlayback(
            streamContent, resource,
            switchedStreamDuringPlayback = viewModel.switchedStreamDuringPlayback
        )
    }
}
