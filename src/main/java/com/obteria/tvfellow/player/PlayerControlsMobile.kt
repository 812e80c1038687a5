/*
 * Draws the player's overlay controls in Compose from state the caller passes in and from LiveData
 * observed on PlayerViewModel. PlayerControlsMobile reads all its state first and then draws
 * nothing in picture-in-picture. Otherwise it stacks the following in a Box: an error view or a
 * spinner in the center, then, only while widgets are visible, the top rows, the center program
 * row and the bottom seekbar. Each button's click is one of the action objects from the controls
 * package, built with the view models, the activity, the drawer state or the caller's MutableState
 * flags. Seekbar turns a dragged slider fraction into an absolute time and sends it to the view
 * model as a SeekPositionDate.
 */
package com.obteria.tvfellow.player

import android.graphics.Bitmap
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DrawerState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.StreamingSeekbar
import com.obteria.com.vanek_core.utils.getActivity
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.com.vanek_core.viewmodel.all.SeekPositionDate
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import com.obteria.com.vanek_core.viewmodel.mobile.RemoteViewModel
import com.obteria.tvfellow.R
import com.obteria.tvfellow.player.playerview.controls.BackPressAction
import com.obteria.tvfellow.player.playerview.controls.GoToLiveAction
import com.obteria.tvfellow.player.playerview.controls.NextProgramAction
import com.obteria.tvfellow.player.playerview.controls.OpenDrawerAndHideWidgets
import com.obteria.tvfellow.player.playerview.controls.PlayPauseIcon
import com.obteria.tvfellow.player.playerview.controls.PreviousProgramAction
import com.obteria.tvfellow.player.playerview.controls.RequestAssetSelectionAction
import com.obteria.tvfellow.player.playerview.controls.RestartProgramAction
import com.obteria.tvfellow.player.playerview.controls.RetryPlaybackAction
import com.obteria.tvfellow.player.playerview.controls.ScreenLockAction
import com.obteria.tvfellow.player.playerview.controls.ShowDevicesAction
import com.obteria.tvfellow.player.playerview.controls.StopPlaybackAndFinish
import com.obteria.tvfellow.player.playerview.controls.TogglePlayPauseAction
import com.obteria.tvfellow.ui_extension.MobileCustomTypography
import org.joda.time.DateTime

/**
 * The control layer over the video. An error shows its message with Retry or Unlock in the
 * middle, a buffering player a spinner. While the widgets are visible outside picture-in-picture
 * it shows the top rows (back, channel logo and program or the remote device; below them program
 * list, other device, stream settings, lock, program info, close), the program commands in the middle
 * (previous and next program, restart, play/pause, live; TV only) and the seekbar; while a
 * tap-to-seek view runs, only the seekbar.
 */
@Composable
fun PlayerControlsMobile(
    playerViewModel: PlayerViewModel,
    remoteViewModel: RemoteViewModel,
    isScreenLocked: MutableState<Boolean>,
    showProgramSelectionView: MutableState<Boolean>,
    showProgramInfoView: MutableState<Boolean>,
    showAssetSelectionView: MutableState<Boolean>,
    showOnlySeekbar: Boolean,
    leftDrawerState: DrawerState,
    isUserSeeking: Boolean,
    error: Throwable?,
    isPlayerInPip: Boolean,
    showSeekLockInfo: Boolean,
    streamingManager: StreamingManager,
    currentChannelLogo: Bitmap?
) {
    // The activity is needed by the back, devices and stop actions.
    val activity = LocalContext.current.getActivity()
    // This scope is handed to OpenDrawerAndHideWidgets along with the drawer state.
    val scope = rememberCoroutineScope()
    val widgetVisibility by playerViewModel.widgetVisibility.observeAsState()
    val isBuffering by playerViewModel.isBuffering.observeAsState(false)
    // Kept as a State rather than a delegate, so the derived state below and PlayPauseIcon can
    // read it.
    val isPlaying = playerViewModel.isPlaying.observeAsState(false)
    // Remembered without keys: the same derived object follows isPlaying across recompositions,
    // and PlayPauseIcon receives it as a State.
    val isPaused = remember { derivedStateOf { !isPlaying.value } }
    val program by playerViewModel.program.observeAsState()
    val channel by playerViewModel.channel.observeAsState()
    // The initial empty string means the title falls back to program or channel until a remote
    // device is connected.
    val remoteDeviceName by playerViewModel.remoteConnectedDeviceName.observeAsState("")
    // Read directly instead of observed, so the content in use is the value at the time of this
    // composition.
    val content = streamingManager.streamContentSubject.value
    // In picture-in-picture mode no controls are drawn, not even the error view or the spinner.
    if (isPlayerInPip) return

    Box(Modifier.fillMaxSize()) {
        // An error wins over buffering, so both are never shown at once.
        if (error != null) {
            Box(Modifier.align(Alignment.Center)) {
                PlayerErrorView(error, content, RetryPlaybackAction(playerViewModel))
            }
        } else if (isBuffering && !isUserSeeking) {
            CircularProgressIndicator(Modifier.align(Alignment.Center), color = Color.White)
        }
        // With widgets hidden, or before widgetVisibility has a value, only the error view or
        // spinner above remains.
        if (widgetVisibility != View.VISIBLE) return@Box

        if (!showOnlySeekbar) {
            // The title has the width of the screen beside back and logo; the controls follow below it.
            Column(Modifier.align(Alignment.TopStart).fillMaxWidth().padding(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ControlButton(Icons.Filled.ArrowBack, Label.txt_contextmenu_mainmenu, BackPressAction(activity))
                    currentChannelLogo?.let {
                        Image(it.asImageBitmap(), contentDescription = null, modifier = Modifier.size(48.dp))
                    }
                    Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                        // With a remote device name such as "TV1" that name is shown. Otherwise
                        // the program name is shown, then the channel name, then an empty string.
                        // The !! is needed because a delegated property cannot be smart cast.
                        Text(
                            if (remoteDeviceName.isNullOrEmpty()) program?.name ?: channel?.displayName ?: "" else remoteDeviceName!!,
                            color = Color.White,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            style = MobileCustomTypography.Body
                        )
                        program?.let {
                            Text("${it.startTimeFormatted} - ${it.getDurationFormatted(false)}", color = Color.White, style = MobileCustomTypography.SmallBody)
                        }
                    }
                }
                // Arrangement.End aligns the command buttons to the right edge below the title
                // row.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    ControlButton(Icons.Filled.List, Label.txt_contextmenu_channels, OpenDrawerAndHideWidgets(scope, leftDrawerState, playerViewModel))
                    ControlButton(painterResource(R.drawable.cast_24dp), Label.txt_streaming_devices, ShowDevicesAction(remoteViewModel, activity))
                    ControlButton(Icons.Filled.Settings, Label.txt_contextmenu_stream_settings, RequestAssetSelectionAction(playerViewModel, showAssetSelectionView))
                    ControlButton(Icons.Filled.Lock, Label.txt_streaming_lock, ScreenLockAction(isScreenLocked))
                    // Only the caller's flag is set here; the caller decides what to show for it.
                    ControlButton(Icons.Filled.Info, Label.txt_details) { showProgramInfoView.value = true }
                    ControlButton(Icons.Filled.Close, Label.txt_contextmenu_stop_playback, StopPlaybackAndFinish(playerViewModel, remoteViewModel, activity))
                }
            }

            // During an error the center row is left out, so the error view has the center to
            // itself.
            if (error == null) {
                Row(
                    Modifier.align(Alignment.Center),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null or non-TV content gets only the play/pause button.
                    val isTv = content is StreamingContentTypeTv
                    if (isTv) {
                        ControlButton(Icons.Filled.KeyboardArrowLeft, Label.txt_streaming_previous_program, PreviousProgramAction(playerViewModel))
                        ControlButton(Icons.Filled.Refresh, Label.txt_contextmenu_start_from_scratch, RestartProgramAction(playerViewModel))
                    }
                    // PlayPauseIcon returns a composable, which is invoked right away inside the
                    // button.
                    IconButton(onClick = TogglePlayPauseAction(playerViewModel)) { PlayPauseIcon(isPaused, true)() }
                    if (isTv) {
                        ControlButton(Icons.Filled.KeyboardArrowRight, Label.txt_streaming_next_program, NextProgramAction(playerViewModel))
                        // Live is offered while the channel plays shifted.
                        if (content.live.not()) {
                            Text(
                                getLabel(Label.txt_contextmenu_livetv),
                                modifier = Modifier.clickable(onClick = GoToLiveAction(playerViewModel)).padding(8.dp),
                                color = Color.White,
                                style = MobileCustomTypography.Body
                            )
                        }
                    }
                }
            }
        }

        // The bottom column stays in seek-only mode as well, since it sits outside the
        // !showOnlySeekbar block.
        Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(16.dp)) {
            if (showSeekLockInfo) {
                Text(getLabel(Label.txt_replay_messagebox_program_not_available_withintime), color = Color.White, style = MobileCustomTypography.SmallBody)
            }
            // Without stream content there is no seekbar, only the optional lock notice.
            content?.let { Seekbar(playerViewModel, it) }
        }
    }
}

/**
 * The vector icon is turned into a painter, so both overloads draw through the one below.
 */
@Composable
private fun ControlButton(icon: androidx.compose.ui.graphics.vector.ImageVector, label: Label, onClick: () -> Unit) =
    ControlButton(rememberVectorPainter(icon), label, onClick)

@Composable
private fun ControlButton(painter: Painter, label: Label, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(painter, contentDescription = getLabel(label), tint = Color.White)
    }
}

/**
 * The position in the running program (TV) or recording, from 0 to 1. Dragging marks the user
 * seeking and keeps the thumb at most at the live position; on release the player is asked to
 * seek to that time (PlayerViewModel.seekPositionDate). Radio has no seekbar.
 */
@Composable
private fun Seekbar(playerViewModel: PlayerViewModel, content: StreamingContentType) {
    // Until the seekbar LiveData has a value nothing is drawn.
    val bar: StreamingSeekbar = playerViewModel.seekbar.observeAsState().value ?: return
    // Null means the thumb follows the player; a value holds the user's drag until release.
    val seekFraction = remember { mutableStateOf<Float?>(null) }
    val tv = content as? StreamingContentTypeTv
    val program = tv?.program
    // A TV content without a program, or any content that is neither TV nor a recording, gets no
    // slider.
    if (program == null && content !is StreamingContentTypeRecording) return
    // During a drag the thumb is capped at the live position: with live at 0.6, a drag to 0.9
    // stays at 0.6. On release the fraction becomes milliseconds. For a program starting at 20:00
    // with actualDuration 3600 (seconds, hence the *1000), 0.25 gives start plus 900000 ms, which
    // is 20:15. For a recording with duration 5400, 0.5 gives 2700000 ms counted from zero.
    Slider(
        value = seekFraction.value ?: bar.correctedPosition(content).coerceIn(0f, 1f),
        onValueChange = {
            playerViewModel.isUserSeeking.value = true
            seekFraction.value = it.coerceAtMost(bar.correctedLivePosition(content))
        },
        onValueChangeFinished = {
            seekFraction.value?.let { fraction ->
                // A program's fraction counts from its start; a recording's from its beginning.
                val millis = if (program != null) program.actualStartDate.time + (fraction * program.actualDuration * 1000).toLong()
                else (fraction * (content as StreamingContentTypeRecording).recording.duration * 1000).toLong()
                // After sending, seekFraction is reset, so the thumb follows the player again. A
                // release without a drag sends nothing but still clears isUserSeeking.
                playerViewModel.seekPositionDate.onNext(SeekPositionDate(DateTime(millis)))
            }
            seekFraction.value = null
            playerViewModel.isUserSeeking.value = false
        },
        colors = SliderDefaults.colors(thumbColor = Color.White, activeTrackColor = Color.White)
    )
}
