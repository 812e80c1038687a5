/*
 * Reports a failed recording request by pushing a message box onto the UI manager's message box
 * subject, with a recording title and a single OK button.
 */
package com.obteria.com.vanek_core.model.recording

import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel

internal class AddRecordingActionError(private val repository: RecordingRepository) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val messageBox = repository.uiManager.messageBoxSubject
        val localizedError = Resource.error<Any>(e)
        // The body uses the service error's message when Resource.error yields one, and otherwise
        // the throwable's localized message; the OK button carries no action.
        messageBox.onNext(MessageBoxModel(
                getLabel(repository.app, Label.txt_messagebox_title_recording),
                localizedError.serviceError?.message ?: e.localizedMessage,
                MessageBoxModel.Companion.Orientation.HORIZONTAL,
                listOf(MessageBoxModel.ActionData(action = null, label = getLabel(repository.app, Label.txt_ok)))))
    }
}
