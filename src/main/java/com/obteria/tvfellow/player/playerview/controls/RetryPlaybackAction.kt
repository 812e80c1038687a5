/*
 * Click callback that retries playback through the view model, then calls toggleWidgetVisibility
 * with true.
 */
package com.obteria.tvfellow.player.playerview.controls

import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel

class RetryPlaybackAction(
    private val playerViewModel: PlayerViewModel
) : () -> Unit {
    override operator fun invoke() {
        playerViewModel.onRetryButtonClicked()
        playerViewModel.toggleWidgetVisibility(true)
    }
}
