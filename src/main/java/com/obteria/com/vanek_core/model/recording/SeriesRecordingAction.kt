/*
 * Fetches the episode lists of the entry's series, then passes them to SeriesEpisodeAction; a
 * failed request goes to AddRecordingActionError.
 */
package com.obteria.com.vanek_core.model.recording

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import kotlin.jvm.internal.Ref

/** Loads the episodes of the entry's series and asks which of them to record. */
internal class SeriesRecordingAction(private val repository: RecordingRepository, private val channel: ChannelData,
                                     private val epg: ProgramEntry.Epg) : () -> Unit {
    override fun invoke() {
        // The refs let the episode step, and any actions built from it, read the channel and entry
        // through one shared holder each.
        val channelRef = Ref.ObjectRef<ChannelData>().apply { element = channel }
        val programRef = Ref.ObjectRef<ProgramEntry.Epg>().apply { element = epg }
        repository.requestEpisodes(channel, epg)
            .subscribe(SeriesEpisodeAction(channelRef, repository, programRef), AddRecordingActionError(repository))
    }
}
