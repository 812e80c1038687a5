/*
 * Click callback that asks the player view model to restart the current program.
 */
package com.obteria.tvfellow.player.playerview.controls

import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel

class RestartProgramAction(
    private val playerViewModel: PlayerViewModel
) : () -> Unit {
    override operator fun invoke() {
        playerViewModel.restartProgram()
    }
}
