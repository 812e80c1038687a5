/*
 * Success callback that gives a loaded EPG entry the known channel when it has none, then posts
 * the entry as the view model's previous program.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry

internal class SetPreviousProgramChannel(
        private val channel: ChannelData,
        private val viewModel: PlayerViewModel
) : (ProgramEntry.Epg) -> Unit {
    override fun invoke(epg: ProgramEntry.Epg) {
        // An existing channel is kept; the entry is changed in place before posting, so observers
        // receive it with a channel set.
        if (epg.channel == null)
            epg.channel = channel

        viewModel.previousProgram.postValue(epg)
    }
}
