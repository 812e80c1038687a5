/*
 * Tells whether a VisualOn player state code is exactly the playing state.
 */
package com.obteria.com.vanek_core.utils

import com.visualon.OSMPPlayer.VOOSMPType

internal object IsPlayingState : (Int) -> Boolean {
    override fun invoke(state: Int): Boolean {
        return state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING.value
    }
}
