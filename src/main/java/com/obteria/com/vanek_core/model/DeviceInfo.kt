package com.obteria.com.vanek_core.model

/**
 * Describes a playback device to the backend.
 */
data class DeviceInfo(
    val vendor: String,
    val identifier: String,
    val osVersion: String,
    val serial: String,
    val model: String,
    val system: String
)
