/*
 * Matches streaming content whose channel id equals the channel id of the given TV content, using
 * plain equality. Content that has no channel data yields a null id on the left side of the
 * comparison.
 */
package com.obteria.com.vanek_core.utils

import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv

internal class SameChannelFilter(private val oldContent: StreamingContentTypeTv) : (StreamingContentType) -> Boolean {
    override fun invoke(content: StreamingContentType): Boolean {
        return content.getChannelData()?.id == oldContent.channel.id
    }
}
