/*
 * Click callback that asks the remote view model to show the devices fragment, then sends a back
 * press to the player activity.
 */
package com.obteria.tvfellow.player.playerview.controls

import androidx.appcompat.app.AppCompatActivity
import com.obteria.com.vanek_core.viewmodel.mobile.RemoteViewModel
import com.obteria.tvfellow.player.PlayerActivityKotlinPiPTest
import timber.log.Timber

class ShowDevicesAction(
    private val remoteViewModel: RemoteViewModel,
    private val parentActivity: AppCompatActivity?
) : () -> Unit {
    override operator fun invoke() {
        Timber.e("clickAction Streamen, invoked")

        // This runs before the back press, so the devices request is made even when the activity
        // is null or another type.
        remoteViewModel.showDevicesFragment()

        (parentActivity as? PlayerActivityKotlinPiPTest)?.onBackPressedDispatcher?.onBackPressed()
    }
}
