/*
 * A deferred series-recording call: invoking it asks RecordingRepository to record the series,
 * with id passed as the event to start from.
 */
package com.obteria.com.vanek_core.model.recording

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import kotlin.jvm.internal.Ref

/** Records the series from its next episode on. */
internal class FutureEpisodeAction(private val repository: RecordingRepository, private val channelToRecord: Ref.ObjectRef<ChannelData>,
                                   private val programToRecord: Ref.ObjectRef<ProgramEntry.Epg>, private val id: ULong) : () -> Unit {
    /**
     * The ref elements are taken at call time, not when the action was built.
     */
    override fun invoke() = repository.addSeriesRecording(channelToRecord.element, programToRecord.element, id)
}
