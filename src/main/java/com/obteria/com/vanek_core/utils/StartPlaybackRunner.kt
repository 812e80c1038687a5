/*
 * Wraps a playback-start function so that invoking this object calls that function once.
 */
package com.obteria.com.vanek_core.utils

internal class StartPlaybackRunner(private val startPlayback: () -> Unit) : () -> Unit {
    override fun invoke() {
        runStartPlayback()
    }

    private fun runStartPlayback() {
        startPlayback.invoke()
    }
}
