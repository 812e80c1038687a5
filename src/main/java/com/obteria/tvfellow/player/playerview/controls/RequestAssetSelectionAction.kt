/*
 * Click callback that requests asset selection from the view model, hides the player widgets and
 * sets the selection view to show.
 */
package com.obteria.tvfellow.player.playerview.controls

import android.view.View
import androidx.compose.runtime.MutableState
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel

class RequestAssetSelectionAction(
    private val playerViewModel: PlayerViewModel,
    private val showAssetSelectionView: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        playerViewModel.requestPlayerAssetSelection()
        playerViewModel.widgetVisibility.postValue(View.INVISIBLE)

        // Setting this Compose state recomposes any UI that reads it, which brings up the
        // selection view.
        showAssetSelectionView.value = true
    }
}
