/*
 * Click callback that logs the tap and toggles play/pause through the player view model.
 */
package com.obteria.tvfellow.player.playerview.controls

import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import timber.log.Timber

class TogglePlayPauseAction(
    private val playerViewModel: PlayerViewModel
) : () -> Unit {
    override operator fun invoke() {
        Timber.e("playPause clicked")
        playerViewModel.togglePlayPause(null)
    }
}
