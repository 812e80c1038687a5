/*
 * Click callback that opens the drawer and then hides the player widgets, both inside one
 * coroutine.
 */
package com.obteria.tvfellow.player.playerview.controls

import android.view.View
import androidx.compose.material.DrawerState
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OpenDrawerAndHideWidgets(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val playerViewModel: PlayerViewModel
) : () -> Unit {
    override operator fun invoke() {
        // DrawerState.open suspends until the drawer finishes opening, so the widgets are hidden
        // only afterwards, and not at all if the open is cancelled.
        coroutineScope.launch {
            drawerState.open()
            playerViewModel.widgetVisibility.postValue(View.INVISIBLE)
        }
    }
}
