/*
 * A no-argument function that pushMessageBoxAddRecording runs when the channel has no sub channel
 * or the entry has no fallbackEPG.
 */
package com.obteria.com.vanek_core.model.recording

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry

/** Records one EPG entry. */
internal class SingleRecordingAction(private val repository: RecordingRepository, private val channel: ChannelData,
                                     private val epg: ProgramEntry.Epg) : () -> Unit {
    /**
     * On success the recording mapping is reloaded.
     */
    override fun invoke() = repository.addSingleRecording(channel, epg)
}
