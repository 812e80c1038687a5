/*
 * Click callback that asks the player view model to jump to the live position.
 */
package com.obteria.tvfellow.player.playerview.controls

import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel

class GoToLiveAction(
    private val playerViewModel: PlayerViewModel
) : () -> Unit {
    override operator fun invoke() {
        playerViewModel.goToLive()
    }
}
