/*
 * Reads each State parameter's value inside this composable, so a change to any of them recomposes
 * only this overlay, which then hands plain values down. The MutableState flags for screen lock
 * and the three panels pass through unread, so PlayerControlsMobile can both read and set them.
 * The view models, streaming manager, drawer state and logo also pass through unchanged.
 */
package com.obteria.tvfellow.player.playerview.controls

import android.graphics.Bitmap
import androidx.compose.material.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import com.obteria.com.vanek_core.viewmodel.mobile.RemoteViewModel
import com.obteria.tvfellow.player.PlayerControlsMobile

/**
 * The player's control layer for callers that hold the changing inputs as State objects: it
 * reads them here and shows PlayerControlsMobile with their values.
 */
@Composable
fun PlayerOverlay(
    playerViewModel: PlayerViewModel,
    remoteViewModel: RemoteViewModel,
    isScreenLocked: MutableState<Boolean>,
    showProgramSelectionView: MutableState<Boolean>,
    showProgramInfoView: MutableState<Boolean>,
    showAssetSelectionView: MutableState<Boolean>,
    showOnlySeekbar: State<Boolean>,
    leftDrawerState: DrawerState,
    isUserSeeking: State<Boolean>,
    currentChannelLogo: Bitmap?,
    playerError: State<Throwable?>,
    isPlayerInPip: State<Boolean>,
    showSeekLockInfo: State<Boolean>,
    streamingManager: StreamingManager
) {
    // Because the States are read here and not by the caller, a new error, seeking flag or PiP
    // flag invalidates this scope rather than the caller's.
    PlayerControlsMobile(
        playerViewModel = playerViewModel,
        remoteViewModel = remoteViewModel,
        isScreenLocked = isScreenLocked,
        showProgramSelectionView = showProgramSelectionView,
        showProgramInfoView = showProgramInfoView,
        showAssetSelectionView = showAssetSelectionView,
        showOnlySeekbar = showOnlySeekbar.value,
        leftDrawerState = leftDrawerState,
        isUserSeeking = isUserSeeking.value,
        error = playerError.value,
        isPlayerInPip = isPlayerInPip.value,
        showSeekLockInfo = showSeekLockInfo.value,
        streamingManager = streamingManager,
        currentChannelLogo = currentChannelLogo
    )
}
