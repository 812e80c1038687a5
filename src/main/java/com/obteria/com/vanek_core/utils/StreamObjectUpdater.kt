/*
 * Takes the stream object from a resource, logs its ads and stores it as the owner's streamAccess.
 * A resource with no data leaves streamAccess unchanged.
 */
package com.obteria.com.vanek_core.utils

import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.streaming.StreamObject
import timber.log.Timber

internal class StreamObjectUpdater(private val owner: CustomPlayer) : (Resource<StreamObject>) -> Unit {
    override fun invoke(resource: Resource<StreamObject>) {

        resource.data?.also { streamObject ->
            Timber.e("CustomPlayer => streamObject abBlocks = ${streamObject.ads}")
            owner.streamAccess = streamObject
        }
    }
}
