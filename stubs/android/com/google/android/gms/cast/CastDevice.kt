// Stand-in for the Google Cast SDK (not served by a public Maven registry): a Cast device on the
// network and the receiver application running on it.
package com.google.android.gms.cast

/** A Cast device, as device discovery (or a test) finds it. */
class CastDevice(
    val deviceId: String,
    val friendlyName: String,
    val modelName: String,
    val deviceVersion: String
)

/** The receiver application a session runs on the device. */
class ApplicationMetadata(val applicationId: String)
