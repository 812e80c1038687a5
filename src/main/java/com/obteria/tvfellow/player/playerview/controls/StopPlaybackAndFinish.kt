/*
 * Click callback that closes the player screen. In remote mode it first stops the player and
 * clears remote connections, then it records PVR watch time and finishes the activity.
 */
package com.obteria.tvfellow.player.playerview.controls

import androidx.appcompat.app.AppCompatActivity
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.com.vanek_core.viewmodel.mobile.RemoteViewModel
import com.obteria.tvfellow.player.PlayerActivityKotlinPiPTest

class StopPlaybackAndFinish(
    private val playerViewModel: PlayerViewModel,
    private val remoteViewModel: RemoteViewModel,
    private val parentActivity: AppCompatActivity?
) : () -> Unit {
    override operator fun invoke() {
        // If the remote-mode value is null or false, the stop and the connection cleanup are
        // skipped.
        if (playerViewModel.isInRemoteMode.value == true) {
            playerViewModel.stopPlayer()
            remoteViewModel.clearConnections()
        }
        // Watch time is updated in both modes, before the activity is finished.
        playerViewModel.updatePvrWatchTime()
        (parentActivity as? PlayerActivityKotlinPiPTest)?.finish()
    }
}
