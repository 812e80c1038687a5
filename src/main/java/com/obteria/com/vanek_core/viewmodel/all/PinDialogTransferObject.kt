package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.streaming.StreamingContentType

/**
 * What passes through UIManager.pinDialog: a content that needs a PIN of the given type
 * (requested), or a content the PIN dialog has cleared for playing (proofed).
 */
data class PinDialogTransferObject(
    val requested: StreamingContentType?,
    val proofed: StreamingContentType?,
    val type: ParentalControlManager.PinDialogType?
)
