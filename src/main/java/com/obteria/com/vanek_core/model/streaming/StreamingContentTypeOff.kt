/*
 * Represents the "nothing playing" state: no stream, no channel, zero duration and a parental
 * rating of -1.
 */
package com.obteria.com.vanek_core.model.streaming

import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import io.reactivex.Single

class StreamingContentTypeOff (autoStarted: Boolean, progress : Int) : StreamingContentType(null, autoStarted, progress) {

    override fun accessStream(): Single<Resource<StreamObject>>? {
        // The constructor passes null as loadStream, so this always returns null.
        return loadStream?.map {
            Resource.success(it)
        }
    }

    override fun getChannelData(): ChannelData? = null

    override fun getDuration(): Long = 0L

    override fun getParentalRating(): Int = -1

    override fun isAdult(): Boolean = false

    /**
     * Every Off instance equals every other, whatever its flags or progress.
     */
    override fun equals(other: Any?): Boolean {
        return other is StreamingContentTypeOff
    }
}
