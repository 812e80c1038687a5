/*
 * Handles the result of a PIN dialog for one piece of content; a failed entry does nothing. On
 * success, a Parental-type dialog first sets the temporary parental rating to the content's own
 * rating. The content is then marked as already proofed and sent again on the activity's pinDialog
 * subject, with a null first field and the same dialog type.
 */
package com.obteria.tvfellow

import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager
import com.obteria.com.vanek_core.viewmodel.all.PinDialogTransferObject

class PinDialogResultHandler(
    private val type: ParentalControlManager.PinDialogType,
    private val activity: MainActivity,
    private val requestedContent: StreamingContentType
) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        if (success) {
            if (type == ParentalControlManager.PinDialogType.Parental) {
                activity.parentalControlManager.setTemporaryParentalRating(requestedContent.getParentalRating())
            }
            requestedContent.isAlreadyProofed = true
            activity.uiManager.pinDialog.onNext(
                PinDialogTransferObject(
                    null,
                    requestedContent,
                    type
                )
            )
        }
    }
}
