package com.obteria.com.vanek_core.model.streaming

/**
 * The playback state a player reports to the backend: what plays (channel, event or recording
 * job) and where (seconds into it), and whether it is paused.
 */
data class StreamingStatusJson(
    val channelId: Int? = null,
    val eventId: Long? = null,
    val jobId: Int? = null,
    val position: Long = 0,
    val paused: Boolean = false
)
