/*
 * Tells whether a VisualOn player state code is the opened state or any numerically higher state.
 */
package com.obteria.com.vanek_core.utils

import com.visualon.OSMPPlayer.VOOSMPType

internal object IsContentOpenedState : (Int) -> Boolean {
    override fun invoke(state: Int): Boolean {
        return state >= VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED.value
    }
}
