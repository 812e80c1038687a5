/*
 * Confirms a successful recording request by pushing a message box that names the recorded EPG
 * entry, titled like the error case and closed with an OK button.
 */
package com.obteria.com.vanek_core.model.recording

import com.obteria.com.vanek_core.infrastructure.RecordingsService
import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel

/**
 * The repository supplies the app for label lookup and the UI manager whose subject shows the box;
 * epgEntry supplies only the name used in the text.
 */
internal class AddRecordingActionSuccess(private val repository: RecordingRepository, private val epgEntry: ProgramEntry.Epg) : (RecordingsService.RecordingJobId) -> Unit {
    override fun invoke(id: RecordingsService.RecordingJobId) {
        val messageBox = repository.uiManager.messageBoxSubject
        // A null program name is passed to the success label as an empty string.
        messageBox.onNext(MessageBoxModel(
                getLabel(repository.app, Label.txt_messagebox_title_recording),
                getLabel(repository.app, Label.txt_pvr_add_recording_success, epgEntry.name ?: ""),
                MessageBoxModel.Companion.Orientation.HORIZONTAL,
                listOf(MessageBoxModel.ActionData(action = null, label = getLabel(repository.app, Label.txt_ok)))))
    }

}
