/*
 * Click callback that sets the shared screen-lock state to true. Nothing in this class ever sets
 * it back.
 */
package com.obteria.tvfellow.player.playerview.controls

import androidx.compose.runtime.MutableState

class ScreenLockAction(
    private val isScreenLocked: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        isScreenLocked.value = true
    }
}
