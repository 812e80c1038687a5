package com.obteria.com.vanek_core.model

/**
 * Request body of a login with a token (read from a QR code) on a named device.
 */
data class ObteriaToken(val token: String, val platform: String, val deviceName: String)
