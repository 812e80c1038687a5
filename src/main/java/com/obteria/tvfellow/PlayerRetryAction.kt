/*
 * Callback that forwards to the player view model's retry-button handler.
 */
package com.obteria.tvfellow

class PlayerRetryAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
        activity.playerViewModel.onRetryButtonClicked()
    }
}
