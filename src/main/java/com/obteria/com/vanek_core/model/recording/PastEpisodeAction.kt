package com.obteria.com.vanek_core.model.recording

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import kotlin.jvm.internal.Ref

/** Records the series from a past episode on, which the channel's replay still holds. */
internal class PastEpisodeAction(private val repository: RecordingRepository, private val channelToRecord: Ref.ObjectRef<ChannelData>,
                                 private val programToRecord: Ref.ObjectRef<ProgramEntry.Epg>, private val program: ProgramEntry.Epg) : () -> Unit {
    override fun invoke() = repository.addSeriesRecording(channelToRecord.element, programToRecord.element, program.id)
}
