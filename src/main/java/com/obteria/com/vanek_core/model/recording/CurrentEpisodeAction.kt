/*
 * A no-argument function that sends a series recording request when invoked, starting at episode
 * id.
 */
package com.obteria.com.vanek_core.model.recording

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import kotlin.jvm.internal.Ref

/** Records the series from the episode running now on. */
internal class CurrentEpisodeAction(private val repository: RecordingRepository, private val channelToRecord: Ref.ObjectRef<ChannelData>,
                                    private val programToRecord: Ref.ObjectRef<ProgramEntry.Epg>, private val id: ULong) : () -> Unit {
    /**
     * Both refs are read only now, so the channel and program they hold at invocation are the ones
     * recorded.
     */
    override fun invoke() = repository.addSeriesRecording(channelToRecord.element, programToRecord.element, id)
}
