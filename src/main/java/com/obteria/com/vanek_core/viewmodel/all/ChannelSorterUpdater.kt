/*
 * Works out a channel's one-based position in a channel list and posts it to the view model's
 * channelSorter as a zero-padded, three-digit label.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.channel.ChannelData

internal class ChannelSorterUpdater(
        private val channel: ChannelData,
        private val viewModel: PlayerViewModel
) : (List<ChannelData>) -> Unit {
    override fun invoke(channels: List<ChannelData>) {
        // Falls back to the parent channel's position when the channel itself is not in the list
        val index = channels.indexOf(channels.firstOrNull { it.id == channel.id && it.internalId == channel.internalId })
                .let {
                    // The parent is tried only when the channel itself is absent; if the parent is
                    // also absent, the index stays -1.
                    if (it == -1 && channel.parentChannel != null) {
                        val parentChannel = channel.parentChannel!!
                        val parentIndex =
                                channels.indexOf(channels.firstOrNull { it.id == parentChannel.id && it.internalId == parentChannel.internalId })
                        parentIndex
                    } else it
                }
        // Index 4 posts "005" and -1 posts "000"; padStart never truncates, so index 999 posts
        // "1000".
        viewModel.channelSorter.postValue((index + 1).toString().padStart(3, '0'))
    }
}
