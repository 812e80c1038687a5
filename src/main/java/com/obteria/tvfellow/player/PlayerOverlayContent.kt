/*
 * Holds the player's view models, streaming manager, drawer state and Compose states, and passes
 * them in one fixed order to PlayerOverlay when Content runs inside an AnimatedVisibilityScope.
 * Most states go through as State or MutableState objects, so PlayerOverlay reads or changes them
 * itself; only the channel logo is unwrapped here.
 */
package com.obteria.tvfellow.player

import android.graphics.Bitmap

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import com.obteria.com.vanek_core.viewmodel.mobile.RemoteViewModel
import com.obteria.tvfellow.player.playerview.controls.PlayerOverlay

/**
 * The MutableState fields can be written by PlayerOverlay, while the State fields can only be
 * read.
 */
class PlayerOverlayContent(
    private val playerViewModel: PlayerViewModel,
    private val remoteViewModel: RemoteViewModel,
    private val isScreenLocked: MutableState<Boolean>,
    private val showProgramSelectionView: MutableState<Boolean>,
    private val showProgramInfoView: MutableState<Boolean>,
    private val showAssetSelectionView: MutableState<Boolean>,
    private val showOnlySeekbar: State<Boolean>,
    private val leftDrawerState: DrawerState,
    private val isUserSeeking: State<Boolean>,
    private val playerError: State<Throwable?>,
    private val isPlayerInPip: State<Boolean>,
    private val showSeekLockInfo: State<Boolean>,
    private val streamingManager: StreamingManager,
    private val currentChannelLogo: MutableState<Bitmap?>
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Reading currentChannelLogo.value here makes this block recompose when the logo changes,
        // and PlayerOverlay gets the current Bitmap or null rather than the state.
        PlayerOverlay(
            playerViewModel,
            remoteViewModel,
            isScreenLocked,
            showProgramSelectionView,
            showProgramInfoView,
            showAssetSelectionView,
            showOnlySeekbar,
            leftDrawerState,
            isUserSeeking,
            currentChannelLogo.value,
            playerError,
            isPlayerInPip,
            showSeekLockInfo,
            streamingManager
        )
    }
}
