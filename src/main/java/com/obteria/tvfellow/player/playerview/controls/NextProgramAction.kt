/*
 * Click callback that asks the player view model to start the next TV program.
 */
package com.obteria.tvfellow.player.playerview.controls

import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel

class NextProgramAction(
    private val playerViewModel: PlayerViewModel
) : () -> Unit {
    override operator fun invoke() {
        playerViewModel.startNextTvProgram()
    }
}
