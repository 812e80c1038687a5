/*
 * Shows a prepared success message box once a call has completed; the response itself is never
 * inspected.
 */
package com.obteria.com.vanek_core.model.recording

import com.obteria.com.vanek_core.model.MessageBoxModel
import retrofit2.Response

internal class ExecuteCallConfirmMessageboxCallback(private val successMessageBox: MessageBoxModel?, private val repository: RecordingRepository) : (Response<Void>) -> Unit {

    override fun invoke(response: Response<Void>) {
        // With a null box, nothing is shown.
        successMessageBox?.let {
            repository.uiManager.messageBoxSubject.onNext(it)
        }
    }
}
