/*
 * Picks the channel to start from a loaded channel list and, if one is found, loads the programs
 * on now and hands the choice to ChannelProgramsHandler, which decides whether it may play. The
 * chosen channel travels in a shared Ref holder so the program callback reads the same channel.
 * The subscription is added to the manager's composite disposable, so it is cleared with the
 * manager's other subscriptions. Errors are only logged.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.channel.ChannelData

import io.reactivex.rxkotlin.addTo

import kotlin.jvm.internal.Ref

import timber.log.Timber

internal class ChannelListHandler(
        private val numberInput: Int,
        private val manager: StreamingManager
    ) : Function2<ChannelData.ChannelList?, Throwable?, Unit> {

    override fun invoke(channelList: ChannelData.ChannelList?, throwable: Throwable?) {
        if (channelList != null) {
            // When any channel carries a number, the input is matched against channel numbers, otherwise against list position.
            val isNumbered = channelList.tvChannels.any { it.number != null }
            val channelToStart = Ref.ObjectRef<ChannelData>()
            when {
                // -1 means no number was entered, so the first channel in the list is used
                // instead.
                numberInput != -1 -> {
                    when {
                        // Numbers are compared as strings, so an input of 7 matches only a channel
                        // numbered exactly "7", not "07".
                        isNumbered -> channelList.tvChannels.firstOrNull { it.number == numberInput.toString() }?.let {
                            channelToStart.element = it
                        }
                        else -> channelList.tvChannels.getOrNull(numberInput - 1)?.let {
                            channelToStart.element = it
                        }
                    }
                }
                else -> channelList.tvChannels.firstOrNull()?.let {
                    channelToStart.element = it
                }
            }
            // If no channel matched, nothing is requested and no message is shown.
            if (channelToStart.element != null) {
                manager.programRepository.programNow().subscribe(
                        ChannelProgramsHandler(channelToStart, manager),
                        ChannelProgramsErrorHandler)
                        .addTo(manager.compositeDisposable)
            }
        }
        if (throwable != null) {
            Timber.e("startChannelActionWithFirstChannel failed! ${throwable.localizedMessage}")
        }
    }

}
