/*
 * Installs tap handling on the player surface. A double tap on the right third of the width
 * requests a forward tap-seek, and on the left third a backward one, by setting
 * isTapToWindForwardActive or isTapToRewindActive. When seeking that way is not allowed, the
 * seek-lock info is shown instead. The middle third ignores double taps. A single tap closes an
 * open left drawer first, else hides a pause ad that shows a skip button, else toggles the player
 * widgets.
 */
package com.obteria.tvfellow.player

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp

import com.obteria.com.vanek_core.model.gt12.Ad
import com.obteria.com.vanek_core.model.gt12.NonLinearAd
import com.obteria.com.vanek_core.model.gt12.PauseAd
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber

internal suspend fun PointerInputScope.handleTapGestures(
    isScreenLocked: MutableState<Boolean>,
    playerError: State<Throwable?>,
    adInfoObject: State<Ad?>,
    playerViewModel: PlayerViewModel,
    isTapToWindForwardActive: MutableState<Boolean>,
    isTapToRewindActive: MutableState<Boolean>,
    rootWidth: MutableState<Dp>,
    leftDrawerState: DrawerState,
    coroutineScope: CoroutineScope
) {
    // Double taps only act when the screen is unlocked, there is no player error and the current
    // ad is not a NonLinearAd.
    detectTapGestures(
        onDoubleTap = { offset ->
            val normalGestureEnabled =
                !isScreenLocked.value && playerError.value == null && adInfoObject.value !is NonLinearAd

            if (offset.x > rootWidth.value.toPx() / 3 * 2 && normalGestureEnabled) {
                // With a width of 1080 px, the forward zone starts beyond 720 px and the backward
                // zone ends below 360 px; both the allowed and the possible check use
                // TAP_SEEK_SECONDS.
                if (playerViewModel.isForwardSeekingAllowed() && playerViewModel.isForwardSeekingPossible(
                        TAP_SEEK_SECONDS
                    )
                ) {
                    Timber.e("onDoubleTap, isTapToWindForwardActive.value = true")
                    playerViewModel.hideSeekLockInfo()
                    if (playerViewModel.seekPositionDate.value?.seekDatePosition != null) {
                        // The seek target must lie before endDateForSeeking minus 8000, otherwise
                        // the double tap returns without setting either flag.
                        val endCalculationPoint = playerViewModel.endDateForSeeking?.minus(8000L)
                        val date = playerViewModel.seekPositionDate.value?.seekDatePosition!!

                        // too close to the end of the seekable range
                        if (date.compareTo(endCalculationPoint) >= 0) return@detectTapGestures
                    }
                    // The two flags are set as a pair so that only one seek direction is active at
                    // a time.
                    isTapToWindForwardActive.value = true
                    isTapToRewindActive.value = false
                } else if (!playerViewModel.isForwardSeekingAllowed() && playerViewModel.isPlayingInTimeShift.value == true) {
                    // In the right zone the lock info is shown only when forward seeking is
                    // disallowed during time-shift playback; if seeking is allowed but not
                    // possible, nothing happens.
                    Timber.e("onDoubleTap showSeekLockInfo !!!!")
                    playerViewModel.showSeekLockInfo()
                    playerViewModel.toggleWidgetVisibility(true)
                }
            } else if (offset.x < rootWidth.value.toPx() / 3 && normalGestureEnabled) {
                if (playerViewModel.isBackwardSeekingAllowed() && playerViewModel.isBackwardSeekingPossible(
                        TAP_SEEK_SECONDS
                    )
                ) {
                    Timber.e("onDoubleTap, isTapToRewindActive.value = true")
                    playerViewModel.hideSeekLockInfo()
                    if (playerViewModel.seekPositionDate.value?.seekDatePosition != null) {
                        // Mirrors the forward case: the target must lie after startDateForSeeking
                        // plus 8000.
                        val startCalculationPoint =
                            playerViewModel.startDateForSeeking?.plus(8000L)
                        val date = playerViewModel.seekPositionDate.value?.seekDatePosition!!

                        // too close to the start of the seekable range
                        if (date.compareTo(startCalculationPoint) <= 0) return@detectTapGestures
                    }
                    isTapToWindForwardActive.value = false
                    isTapToRewindActive.value = true
                } else if (!playerViewModel.isBackwardSeekingAllowed()) {
                    // Unlike the forward branch, the lock info appears whenever backward seeking
                    // is disallowed, whether or not playback is in time-shift.
                    Timber.e("onDoubleTap showSeekLockInfo !!!!")
                    playerViewModel.showSeekLockInfo()
                    playerViewModel.toggleWidgetVisibility(true)
                }
            }
        }
    ) { _ ->
        val adInfo = playerViewModel.ad.value

        // The single-tap path has no lock or error check, and its order means a tap while the
        // drawer is open only closes the drawer.
        if (leftDrawerState.isOpen) {
            // close() is a suspend call, so it is launched in the supplied scope because the tap
            // callback cannot suspend.
            coroutineScope.launch {
                leftDrawerState.close()
            }
        } else if (adInfo is PauseAd && adInfo.showSkipButton) {
            // This check reads playerViewModel.ad, while the double-tap gate reads the
            // adInfoObject state.
            playerViewModel.hidePauseAd()
        } else {
            // Called without an argument, unlike the seek-lock paths, which pass true.
            playerViewModel.toggleWidgetVisibility()
        }
    }
}
