package com.obteria.com.vanek_core.model.recording

import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel

/** When the channel has a sub channel and the program has a fallback EPG entry, shows a messagebox
 * that lets the user choose between a single and a series recording on the sub channel.
 */
internal class MessageBoxActionFallback(private val channel: ChannelData, private val epgEntry: ProgramEntry.Epg,
                                       private val repository: RecordingRepository) : () -> Unit {
    override fun invoke() {
        // Both values are read into locals so the null checks below still hold inside the button
        // lambdas.
        val subChannel = channel.subChannel
        val fallbackEPG = epgEntry.fallbackEPG
        // If either the sub channel or the fallback entry is missing, no message box is shown.
        if (subChannel != null && fallbackEPG != null) {
            // Every button is marked cancel, the two recording choices included. Both choices
            // record the fallback entry on the sub channel.
            repository.uiManager.messageBoxSubject.onNext(MessageBoxModel(
                    getLabel(repository.app, Label.txt_messagebox_title_recording),
                    getLabel(repository.app, Label.txt_program_part_of_series_v2, epgEntry.name),
                    MessageBoxModel.Companion.Orientation.HORIZONTAL,
                    listOf(
                            MessageBoxModel.ActionData(action = { SingleRecordingAction(repository, subChannel, fallbackEPG).invoke() }, label = getLabel(repository.app, Label.txt_single), cancel = true),
                            MessageBoxModel.ActionData(action = { SeriesRecordingAction(repository, subChannel, fallbackEPG).invoke() }, label = getLabel(repository.app, Label.txt_series), cancel = true),
                            MessageBoxModel.ActionData(action = null, label = getLabel(repository.app, Label.txt_cancel), cancel = true)
                    )
            ))
        }
    }
}
