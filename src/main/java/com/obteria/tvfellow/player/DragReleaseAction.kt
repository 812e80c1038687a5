/*
 * Decides what happens when a drag on the player is released, based on drag percentages held in
 * Compose state. A full horizontal drag on TV content with a channel marks the drag finished,
 * blocks further dragging and runs DragFinishedHandler after dragFinishedDelay ms. A vertical drag
 * past 90% marks it finished and runs PipModeHandler after dragAbortedDelay ms. Any other release
 * marks it aborted and runs DragAbortedHandler after the same delay. Every timer is subscribed and
 * observed on the Android main thread.
 */
package com.obteria.tvfellow.player

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

internal class DragReleaseAction (
    private val isScreenLocked: MutableState<Boolean>,
    private val channel: State<ChannelData?>,
    private val playerViewModel: PlayerViewModel,
    private val dragFinishedDelay: Int,
    private val dragAbortedDelay: Int,
    private val preventDragging: MutableState<Boolean>,
    private val dragPercentageX: MutableState<Float>,
    private val dragFinished: MutableState<Boolean>,
    private val resetDragging: () -> Unit,
    private val dragDirection: MutableState<Direction>,
    private val dragPercentageY: MutableState<Float>,
    private val parentActivity: AppCompatActivity,
    private val dragAborted: MutableState<Boolean>
): () -> Unit {

    override fun invoke() {
        // Releases are ignored while dragging is blocked or the screen is locked, so a second
        // release during the finish delay does nothing once preventDragging is set below.
        if (preventDragging.value == true || isScreenLocked.value) return

        //finish successfully if the horizontal drag is complete
        if (dragPercentageX.value == 1f && channel.value != null && playerViewModel.isTvContent()) {
            dragFinished.value = true
            // Set before the timer starts so later releases return early; DragFinishedError is
            // also given preventDragging.
            preventDragging.value = true

            // For example, with dragFinishedDelay = 300 the handler runs 300 ms after the release.
            Single.timer(dragFinishedDelay.toLong(), TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    DragFinishedHandler(playerViewModel,channel,resetDragging,dragDirection,preventDragging)::invoke,
                    DragFinishedError(preventDragging)::invoke
                )
        } else if (dragPercentageY.value > 0.9f) {
            // Only reached when the horizontal condition fails; a vertical drag of 0.95 qualifies
            // here, but exactly 0.9 does not.
            Timber.e("Go in PIP Mode")
            dragFinished.value = true
            Single.timer(dragAbortedDelay.toLong(), TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    PipModeHandler(resetDragging,parentActivity)::invoke,
                    PipModeErrorHandler::invoke
                )
        } else {
            // Covers every other release, including a full horizontal drag on non-TV content or
            // when no channel is set.
            dragAborted.value = true
            Single.timer(dragAbortedDelay.toLong(), TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    DragAbortedHandler(resetDragging)::invoke,
                    DragAbortedErrorHandler::invoke
                )
        }
    }
}
