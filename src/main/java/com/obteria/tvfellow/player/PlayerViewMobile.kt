/*
 * Builds the mobile player screen in Compose by stacking a native player surface, a thumbnail
 * preview, ad views, dimming layers, controls and overlays inside a modal left drawer. LiveData
 * from PlayerViewModel is observed as Compose state, and the overlays are driven by local
 * remembered flags that are shared as MutableState with child composables so those children can
 * open or close views. One gesture layer turns horizontal drags into previous or next channel
 * switches and downward drags into picture-in-picture. The drag state it accumulates moves the
 * player and thumbnail and drives the channel logo animation, then is cleared after a fixed delay.
 * Children of the root Box draw in declaration order, so the order of the blocks sets which layer
 * sits on top.
 */
package com.obteria.tvfellow.player

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.DrawerValue
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalDrawer
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.compose.ui.zIndex
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.gt12.FastForwardAd
import com.obteria.com.vanek_core.model.gt12.NonLinearAd
import com.obteria.com.vanek_core.model.gt12.PauseAd
import com.obteria.com.vanek_core.model.gt12.PrerollAd
import com.obteria.com.vanek_core.model.gt12.TopProductAd
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.ui.VoSurfacePlayerView
import com.obteria.com.vanek_core.utils.CustomTypography
import com.obteria.com.vanek_core.utils.getActivity
import com.obteria.com.vanek_core.utils.pxToDp
import com.obteria.com.vanek_core.viewmodel.all.ImagesViewModel
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.com.vanek_core.viewmodel.all.ProgramViewModel
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import com.obteria.com.vanek_core.viewmodel.mobile.RemoteViewModel
import com.obteria.tvfellow.databinding.ProgramSelectionFragmentLayoutBinding
import com.obteria.tvfellow.player.playerview.controls.AdButton
import com.obteria.tvfellow.player.playerview.controls.AnimatedChannelLogos
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.abs

/**
 * Entry composable for the mobile player. Inside the root Box each later child is drawn over the
 * earlier ones, so the player surface is at the bottom and the tap-to-seek views are at the top.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Composable
fun PlayerViewMobile(
    modifier: Modifier,
    playerViewModel: PlayerViewModel,
    remoteViewModel: RemoteViewModel,
    programViewModel: ProgramViewModel,
    imagesViewModel: ImagesViewModel,
    streamingManager: StreamingManager,
    voSurfacePlayerView: VoSurfacePlayerView,
    adPlayerView: StyledPlayerView,
    playerViewInitialized: () -> Unit = {},
) {

    // get activity
    val activity = LocalContext.current.getActivity()

    // useful view states
    val widgetVisibility by playerViewModel.widgetVisibility.observeAsState()
    // Passed as MutableState into PlayerControlsMobile so the controls can flip it; it is forced
    // back to false when the player enters picture-in-picture.
    val showProgramSelectionView = remember { mutableStateOf(false) }
    // Set to false by back presses, by every change of the player error, and on entering
    // picture-in-picture.
    val showAssetSelectionView = remember { mutableStateOf(false) }
    // While true the right-side program info panel is shown and the BackHandler is enabled.
    val showProgramInfoView = remember { mutableStateOf(false) }
    // When true, the controls are hidden, drags are ignored from their start, drawer gestures are
    // disabled and backgroundAlpha drops from 0.75 to 0.3.
    val isScreenLocked = remember { mutableStateOf(false) }

    // Seekline
    val isTapToWindForwardActive = remember { mutableStateOf(false) }
    // These two flags are set by handleTapGestures and handed to TapToRewindView and
    // TapToWindForwardView, which receive the same MutableState.
    val isTapToRewindActive = remember { mutableStateOf(false) }
    // Lambda that reads both flags; snapshotFlow re-runs it whenever either state changes and
    // emits the new pair.
    val seekTaps = remember(isTapToRewindActive, isTapToWindForwardActive) {
        { isTapToRewindActive.value to isTapToWindForwardActive.value }
    }
    // True while either tap-seek mode is active. For example, rewind=true and forward=false gives
    // true. It starts as false before the flow emits.
    val showOnlySeekbar by snapshotFlow(seekTaps)
        .mapLatest { (rewind, forward) -> rewind || forward }
        .collectAsState(false)

    // Only a value of exactly true lets a downward drag complete and enter picture-in-picture;
    // null counts as unsupported.
    val isPipSupported by playerViewModel.isPipSupported.observeAsState()
    // Kept as a State object, not just a value, so handleTapGestures can read the current error
    // inside a pointerInput block that is never restarted.
    val playerError = playerViewModel.error.observeAsState()
    val error by playerError

    // channel logo switch animation
    val channel by playerViewModel.channel.observeAsState()
    // Any active user seek disables the drawer's swipe gestures.
    val isUserSeeking by playerViewModel.isUserSeeking.observeAsState(false)
    // Kept as State because several effects and children read `.value`; the LaunchedEffects keyed
    // on it run on every change in either direction.
    val isPlayerInPip = playerViewModel.isPlayerMinimized.observeAsState(false)
    // The three logo bitmaps are filled asynchronously by the channel effect and feed
    // AnimatedChannelLogos; they stay null until loading calls back.
    val previousChannelLogo = remember { mutableStateOf<Bitmap?>(null) }
    val currentChannelLogo = remember { mutableStateOf<Bitmap?>(null) }
    val nextChannelLogo = remember { mutableStateOf<Bitmap?>(null) }

    // thumbnail preview
    val thumbnail by playerViewModel.thumbnailPreview.observeAsState()
    // Filled by the loadImage callback; a null thumbnail URL leaves the previous bitmap in place.
    val thumbnailBitmap = remember { mutableStateOf<Bitmap?>(null) }
    // The preview is shown only when this is exactly false or remote mode is exactly true; null
    // values hide it.
    val hideThumbnail by playerViewModel.hideThumbnail.observeAsState()
    val isInRemoteMode by playerViewModel.isInRemoteMode.observeAsState()
    val remoteConnectedDeviceName =
        playerViewModel.remoteConnectedDeviceName.observeAsState("")

    // dragging
    val isUserDragging = remember { mutableStateOf(false) }
    // Zero until the root Box is first positioned. It sets the gesture padding while the drawer is
    // open and is passed to the tap-to-seek views and the logo animation.
    val rootWidth = remember { mutableStateOf(0.dp) }
    // Stays None until the first movement of a drag fixes it, and goes back to None in
    // resetDragging.
    val dragDirection = remember { mutableStateOf(Direction.None) }
    // Signed share of the drag width or height travelled, clamped to [-1, 1]; only the axis
    // matching dragDirection is updated.
    val dragPercentageX = remember { mutableStateOf(0.0f) }
    val dragPercentageY = remember { mutableStateOf(0.0f) }
    // dragFinished marks a drag that passed its threshold and triggered an action; dragAborted
    // marks one that fell short or was cancelled. Both pick the offset animations below.
    val dragFinished = remember { mutableStateOf(false) }
    val dragAborted = remember { mutableStateOf(false) }
    // Accumulated drag distance in dp along the chosen axis. totalDragAmountY is also handed to
    // Player to move the video surface.
    val totalDragAmountX = remember { mutableStateOf(0.dp) }
    val totalDragAmountY = remember { mutableStateOf(0.dp) }
    val dragStartX = remember { mutableStateOf(-1.dp) }
    val dragStartY = remember { mutableStateOf(-1.dp) }
    // Denominators for the drag percentages; each one is checked for a positive value before
    // dividing.
    val dragHeight = remember { mutableStateOf(0.dp) }
    val dragWidth = remember { mutableStateOf(0.dp) }
    // Decided once in onDragStart, so locking the screen or opening the drawer mid-drag does not
    // stop the current drag.
    val preventDragging = remember { mutableStateOf(false) }

    // Dimming alpha shared by the scrims and the logo animation; the locked screen uses a lighter
    // dim.
    val backgroundAlpha = if (isScreenLocked.value) 0.3f else 0.75f

    // gt12
    val adInfoObject = playerViewModel.ad.observeAsState()
    // Snapshot of the ad for this composition, used by the NonLinearAd and PauseAd branches.
    val currentAd = adInfoObject.value
    // skipLinearAdAction skips the whole ad block (wired to TopProductAd); skipNonLinearAdAction
    // is wired to the FastForwardAd skip button.
    val skipLinearAdAction = { playerViewModel.skipCurrentAdBlock() }
    val skipNonLinearAdAction = { playerViewModel.skipNonLinearAd() }
    // Cleared through hideSeekLockInfo whenever the widgets turn invisible (see the effect below).
    val showSeekLockInfo by playerViewModel.showSeekLockInfo.observeAsState(false)

    // drawer
    val leftDrawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    // Scope tied to this composition, used for the suspend drawer close calls and the delayed drag
    // resets.
    val scope = rememberCoroutineScope()
    // Closes the drawer on every change of the picture-in-picture flag, whether entering or
    // leaving.
    LaunchedEffect(isPlayerInPip.value) {
        leftDrawerState.close()
    }

    // Hides the seek lock hint together with the widgets, so it does not stay on screen alone.
    LaunchedEffect(widgetVisibility) {
        if (widgetVisibility == View.INVISIBLE) {
            playerViewModel.hideSeekLockInfo()
        }
    }

    // The callback is enabled only while the drawer, program info or asset selection is open;
    // otherwise back presses go to other dispatcher callbacks.
    BackHandler(
        leftDrawerState.isOpen || showProgramInfoView.value
                || showAssetSelectionView.value
    ) {
        Timber.e(
            "BackHandler, leftDrawerState = ${leftDrawerState.isOpen}, " +
                    "showProgramInfoView = ${showProgramInfoView.value}, " +
                    "showAssetSelectionView = ${showAssetSelectionView.value}"
        )

        // Closes all three views at once rather than only the topmost one.
        if (leftDrawerState.isOpen || showProgramInfoView.value
            || showAssetSelectionView.value
        ) {
            Timber.e("BackHandler, hide all the views")

            // close() is a suspend animation, so it must run in a coroutine, unlike the plain flag
            // updates below.
            scope.launch {
                leftDrawerState.close()
            }
            showProgramInfoView.value = false
            showAssetSelectionView.value = false
        } else {
            Timber.e("BackHandler, onBackPressedDispatcher?.onBackPressed()")
            // Saves the PVR watch position before delegating the back press; if the activity is
            // not a PlayerActivityKotlinPiPTest, nothing more happens.
            playerViewModel.updatePvrWatchTime()
            (activity as? PlayerActivityKotlinPiPTest)?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    // load images
    LaunchedEffect(thumbnail) {
        // Each new non-null thumbnail URL un-hides the preview first, then loads the bitmap
        // through the EPG image cache.
        thumbnail?.let { thumbnailUrl: String ->
            playerViewModel.hideThumbnail.postValue(false)
            imagesViewModel.loadImage(
                thumbnailUrl,
                ImagesViewModel.ImageCacheOption.EPG
            ) { thumbnailBitmap.value = it }
        }
    }

    // load images
    LaunchedEffect(channel) {
        // Loads the previous, current and next logos through the LOGO cache when the channel
        // changes. A missing previous or next URL is passed on as an empty string.
        channel?.let { ch: ChannelData ->
            imagesViewModel.loadImage(
                playerViewModel.getPreviousChannelLogo(ch, true) ?: "",
                ImagesViewModel.ImageCacheOption.LOGO
            ) { previousChannelLogo.value = it }
            imagesViewModel.loadImage(
                ch.getChannelLogo(true),
                ImagesViewModel.ImageCacheOption.LOGO
            ) { currentChannelLogo.value = it }
            imagesViewModel.loadImage(
                playerViewModel.getNextChannelLogo(ch, true) ?: "",
                ImagesViewModel.ImageCacheOption.LOGO
            ) { nextChannelLogo.value = it }
        }
        Timber.e("channel switched --> COMPOSE")
    }

    // Any change of the error value, including clearing it, closes the asset selection view.
    LaunchedEffect(error) {
        if (showAssetSelectionView.value) {
            showAssetSelectionView.value = false
        }
    }

    // Returns the drag state to its initial values and shows the widgets again. dragStartX/Y and
    // preventDragging are left as they are, because the next onDragStart rewrites them.
    val resetDragging = {
        dragDirection.value = Direction.None
        dragPercentageX.value = 0f
        dragPercentageY.value = 0f
        dragFinished.value = false
        dragAborted.value = false
        totalDragAmountX.value = 0.dp
        totalDragAmountY.value = 0.dp
        isUserDragging.value = false
        playerViewModel.widgetVisibility.postValue(View.VISIBLE)
    }

    // On an aborted drag the thumbnail slides back to 0 in a linear 500 ms tween; otherwise it
    // springs toward the accumulated Y. Example: released at 120dp below the half threshold, it
    // tweens 120dp to 0dp, and resetDragging then zeroes the total 500 ms later.
    val animatedYOffset by animateDpAsState(
        if (dragAborted.value && !dragFinished.value) 0.dp
        else totalDragAmountY.value,
        if (dragAborted.value && !dragFinished.value) tween(
            durationMillis = 500,
            delayMillis = 0,
            easing = LinearEasing
        ) else spring()
    )

    // player min/max
    LaunchedEffect(isPlayerInPip.value) {
        // Leaving picture-in-picture shows the widgets again; entering it closes the drawer and
        // all three overlay views so the minimized player shows only video.
        if (!isPlayerInPip.value) {
            playerViewModel.toggleWidgetVisibility(true)
        } else {
            leftDrawerState.close()
            showProgramSelectionView.value = false
            showAssetSelectionView.value = false
            showProgramInfoView.value = false
        }
    }

    // Shows the widgets once when the screen first enters composition.
    LaunchedEffect(Unit) {
        playerViewModel.toggleWidgetVisibility(true)
    }

    // The abort delay equals the 500 ms snap-back tween, so state resets only after the content
    // has returned. The finish delay is also handed to AnimatedChannelLogos.
    val dragAbortedDelay = 500
    val dragFinishedDelay = 350

    // Drawer swipe gestures are allowed only while the drawer is closed, the widgets are not
    // VISIBLE, no tap-seek or user seek is active and the screen is unlocked. In
    // picture-in-picture the drawer has no content.
    ModalDrawer(
        drawerContent = {
            if (!isPlayerInPip.value) {
                // The drawer content gets a close callback that launches the suspend close on the
                // shared scope.
                LeftDrawerContent(Color.Black.copy(alpha = 0.85f)) {
                    scope.launch { leftDrawerState.close() }
                }
            }
        },
        modifier = Modifier.fillMaxSize(),
        drawerState = leftDrawerState,
        gesturesEnabled = !leftDrawerState.isOpen && widgetVisibility != View.VISIBLE
                && !showOnlySeekbar && !isUserSeeking && !isScreenLocked.value,
        drawerElevation = 0.dp,
        drawerBackgroundColor = Color.Transparent,
        scrimColor = Color.Transparent
    ) {
        // Black root layer whose measured size, converted to dp, feeds the width and height used
        // for drag percentages and layout.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .onGloballyPositioned {
                    // rootWidth and dragWidth always get the same value from the same layout pass.
                    rootWidth.value = it.size.width.pxToDp().dp
                    dragWidth.value = it.size.width.pxToDp().dp
                    dragHeight.value = it.size.height.pxToDp().dp
                }
        ) {

            // Player
            Player(
                voSurfacePlayerView,
                totalDragAmountY,
                dragAborted.value,
                dragFinished.value,
                playerViewInitialized = playerViewInitialized
            )

            // thumbnail preview
            AnimatedVisibility(
                visible = hideThumbnail == false || isInRemoteMode == true,
                enter = fadeIn(tween(300), 0f),
                exit = fadeOut(tween(300))
            ) {
                // Nothing is drawn until the thumbnail bitmap has loaded; the image follows the
                // same vertical drag offset as the player.
                thumbnailBitmap.value?.let {
                    Image(
                        bitmap = it.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .offset(0.dp, animatedYOffset)
                    )
                }
            }

            // The non-linear ad player view is shown only for NonLinearAd and moves with the
            // vertical drag like the main player.
            if (currentAd is NonLinearAd) {
                AndroidView(
                    factory = AdPlayerViewFactory(adPlayerView),
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Transparent)
                        .offset(0.dp, animatedYOffset)
                )
            }

            // PauseAdView receives the State itself rather than the current ad.
            if (currentAd is PauseAd) {
                PauseAdView(Color.White, adInfoObject)
            }

            // A black cover hides the video when an error is set, except during a non-linear ad.
            AnimatedVisibility(
                visible = adInfoObject.value !is NonLinearAd && error != null,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Opaque full-size cover drawn between the ad layers and the gesture layer.
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                )
            }

            // gesture handling
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = if (leftDrawerState.isOpen) rootWidth.value / 2 else 40.dp,
                        top = 20.dp,
                        end = 40.dp
                    )
                    .pointerInput(Unit) {
                        // pointerInput(Unit) is never restarted, so the tap handler receives State
                        // holders and reads their current values on each tap instead of values
                        // captured at the first composition.
                        handleTapGestures(
                            isScreenLocked, playerError, adInfoObject, playerViewModel,
                            isTapToWindForwardActive, isTapToRewindActive, rootWidth, leftDrawerState, scope
                        )
                    }
                    .pointerInput(Unit) {
                        // While the drawer is open the left start padding is half the root width,
                        // so drags there do not reach this detector; otherwise there is a 40dp
                        // margin on each side.
                        detectDragGestures(
                            onDragStart = { startOffset ->
                                preventDragging.value = isScreenLocked.value || leftDrawerState.isOpen
                                if (!preventDragging.value) {
                                    // The start point is recorded only for drags that are allowed.
                                    dragStartX.value = startOffset.x.toDp()
                                    dragStartY.value = startOffset.y.toDp()
                                }
                            },
                            onDrag = { change, dragAmount ->
                                if (!preventDragging.value) {
                                    // Marks the movement as consumed so other pointer handlers see
                                    // it as already handled.
                                    change.consume()
                                    if (!isUserDragging.value) {
                                        // Widgets are hidden once per drag, on its first movement.
                                        isUserDragging.value = true
                                        playerViewModel.widgetVisibility.postValue(View.INVISIBLE)
                                    }
                                    // the first movement decides the drag direction
                                    if (dragDirection.value == Direction.None) {
                                        // Only the first delta fixes the axis. Example: (12, -3)
                                        // gives Right because |12| > |3|; (2, -9) gives Up; a tie
                                        // goes to the vertical axis.
                                        dragDirection.value =
                                            if (abs(dragAmount.x) > abs(dragAmount.y)) {
                                                if (dragAmount.x > 0) Direction.Right else Direction.Left
                                            } else {
                                                if (dragAmount.y > 0) Direction.Down else Direction.Up
                                            }
                                    }
                                    if (dragDirection.value == Direction.Left || dragDirection.value == Direction.Right) {
                                        // Horizontal drags accumulate only X. Example: width 400dp
                                        // and total -220dp give -0.55.
                                        totalDragAmountX.value += dragAmount.x.toDp()
                                        if (dragWidth.value > 0.dp) {
                                            dragPercentageX.value =
                                                (totalDragAmountX.value / dragWidth.value).coerceIn(-1f, 1f)
                                        }
                                    } else {
                                        // Vertical drags accumulate only Y; a downward drag gives
                                        // a positive percentage.
                                        totalDragAmountY.value += dragAmount.y.toDp()
                                        if (dragHeight.value > 0.dp) {
                                            dragPercentageY.value =
                                                (totalDragAmountY.value / dragHeight.value).coerceIn(-1f, 1f)
                                        }
                                    }
                                }
                            },
                            onDragEnd = {
                                if (!preventDragging.value && dragDirection.value != Direction.None) {
                                    // Drags that never moved, or started while locked or with the
                                    // drawer open, skip all end handling.
                                    val horizontal = dragDirection.value == Direction.Left
                                            || dragDirection.value == Direction.Right
                                    // A horizontal drag completes at |percent| >= 0.5 with a
                                    // channel loaded. A vertical one needs a downward percent >=
                                    // 0.5 and PiP support, so upward drags never complete.
                                    val completed = if (horizontal) {
                                        abs(dragPercentageX.value) >= 0.5f && channel != null
                                    } else {
                                        dragPercentageY.value >= 0.5f && isPipSupported == true
                                    }
                                    if (completed) {
                                        dragFinished.value = true
                                        if (horizontal) {
                                            // A swipe to the right (positive) goes to the previous
                                            // channel and a swipe to the left goes to the next
                                            // one.
                                            if (dragPercentageX.value > 0) {
                                                playerViewModel.switchToPreviousChannel()
                                            } else {
                                                playerViewModel.switchToNextChannel()
                                            }
                                        } else {
                                            // With no activity in the context, nothing happens and
                                            // the state is still reset after the delay.
                                            activity?.enterPictureInPictureMode()
                                        }
                                        // The reset waits 350 ms so the finished logo animation
                                        // can play.
                                        scope.launch {
                                            delay(dragFinishedDelay.toLong())
                                            resetDragging()
                                        }
                                    } else {
                                        // Below the threshold, the abort flag starts the 500 ms
                                        // snap-back animations, and the reset runs after them.
                                        dragAborted.value = true
                                        scope.launch {
                                            delay(dragAbortedDelay.toLong())
                                            resetDragging()
                                        }
                                    }
                                }
                            },
                            onDragCancel = {
                                if (!preventDragging.value) {
                                    // A cancelled drag is handled the same way as one released
                                    // below the threshold.
                                    dragAborted.value = true
                                    scope.launch {
                                        delay(dragAbortedDelay.toLong())
                                        resetDragging()
                                    }
                                }
                            }
                        )
                    }
            )

            // screen lock
            AnimatedVisibility(
                visible = isScreenLocked.value && widgetVisibility == View.VISIBLE,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // The lock button appears only while the screen is locked and the widgets are
                // visible; tapping it unlocks the screen.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    IconButton(onClick = { isScreenLocked.value = false }) {
                        Icon(Icons.Filled.Lock, contentDescription = null, tint = Color.White)
                    }
                }
            }

            // asset selection
            AnimatedVisibility(
                visible = showAssetSelectionView.value,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Asset selection is drawn over its own dimmed background and gets the flag so it
                // can close itself.
                PlayerBackground(backgroundAlpha)
                AssetSelectionView(playerViewModel, showAssetSelectionView)
            }

            // `&&` binds tighter than `||`. The scrim shows when the widgets are visible and
            // unlocked, when either tap-seek is active, or when an error is set outside non-linear
            // ads and outside picture-in-picture.
            AnimatedVisibility(
                visible = widgetVisibility == View.VISIBLE && !isScreenLocked.value
                        || isTapToRewindActive.value || isTapToWindForwardActive.value
                        || error != null && adInfoObject.value !is NonLinearAd && isPlayerInPip.value == false,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                PlayerBackground(backgroundAlpha)
            }

            // controls
            AnimatedVisibility(
                visible = !isScreenLocked.value,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Controls leave composition while locked and receive the shared MutableStates so
                // their buttons can open the drawer, the overlays or the lock.
                PlayerControlsMobile(
                    playerViewModel = playerViewModel,
                    remoteViewModel = remoteViewModel,
                    isScreenLocked = isScreenLocked,
                    showProgramSelectionView = showProgramSelectionView,
                    showProgramInfoView = showProgramInfoView,
                    showAssetSelectionView = showAssetSelectionView,
                    showOnlySeekbar = showOnlySeekbar,
                    leftDrawerState = leftDrawerState,
                    isUserSeeking = isUserSeeking,
                    error = error,
                    isPlayerInPip = isPlayerInPip.value,
                    showSeekLockInfo = showSeekLockInfo,
                    streamingManager = streamingManager,
                    currentChannelLogo = currentChannelLogo.value
                )
            }

            // ad buttons
            val adValue = adInfoObject.value
            // Ad buttons are composed only for NonLinearAd or TopProductAd values outside
            // picture-in-picture; the `when` below then picks the button set by the concrete ad
            // type.
            if ((adValue is NonLinearAd || adValue is TopProductAd) && !isPlayerInPip.value) {
                // The buttons rise from 30dp to 100dp when the widgets are visible, so they sit
                // above the controls.
                val adButtonsBottomPadding by animateDpAsState(
                    if (widgetVisibility != View.VISIBLE) 30.dp else 100.dp
                )
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = adButtonsBottomPadding),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    when (adValue) {
                        is TopProductAd -> {
                            // TopProductAd shows an ad label plus a skip button that skips the
                            // whole ad block.
                            AdButton(getLabel(Label.txt_program_item_start_ad))
                            AdButton(
                                getLabel(Label.txt_skip),
                                isSkippable = true,
                                onClick = skipLinearAdAction
                            )
                        }

                        is PrerollAd -> {
                            // PrerollAd shows the ad label and its start offset in seconds.
                            AdButton(getLabel(Label.txt_program_item_start_ad), adValue.isCommercial)
                            AdButton(
                                getLabel(
                                    Label.txt_program_item_start_ad_time,
                                    adValue.startOffsetSeconds.toString()
                                )
                            )
                        }

                        is FastForwardAd -> {
                            // FastForwardAd shows its position as index and count, for example "2"
                            // of "3".
                            AdButton(
                                getLabel(
                                    Label.txt_program_item_fast_forward_ad,
                                    adValue.adIndex.toString(),
                                    adValue.adCount.toString()
                                ),
                                adValue.isCommercial
                            )
                            // A skip button exists only for non-commercial ads with a non-negative
                            // offset. An offset of 5 shows a countdown label that cannot be tapped
                            // to skip, 0 shows a skippable "skip" label, and a negative offset
                            // shows no button.
                            if (!adValue.isCommercial && adValue.skipOffsetSeconds >= 0) {
                                val skipLabel = if (adValue.skipOffsetSeconds == 0) {
                                    getLabel(Label.txt_skip)
                                } else {
                                    getLabel(
                                        Label.txt_program_item_skip_ad_time,
                                        adValue.skipOffsetSeconds.toString()
                                    )
                                }
                                AdButton(
                                    skipLabel,
                                    isSkippable = adValue.skipOffsetSeconds == 0,
                                    onClick = skipNonLinearAdAction
                                )
                            }
                        }

                        else -> {}
                    }
                }
            }

            // program info
            AnimatedVisibility(
                visible = showProgramInfoView.value,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // The program info panel sits on the right with a tappable empty area on the left
                // that closes it.
                RightDrawerContent(
                    playerViewModel,
                    currentChannelLogo.value,
                    Color.Black.copy(alpha = 0.85f)
                ) {
                    showProgramInfoView.value = false
                }
            }

            // channel logos while dragging
            if (isUserDragging.value) {
                // Logos are shown only during a drag with more than one channel and no open
                // overlay or lock.
                if ((playerViewModel.channels.value?.size ?: 0) > 1 && !showAssetSelectionView.value
                    && !showProgramInfoView.value && !isScreenLocked.value
                ) {
                    // An aborted drag eases the logos back to 0 over dragAbortedDelay; otherwise
                    // they follow the drag percentage with a short 100 ms linear tween.
                    val animatedDragPercentage by animateFloatAsState(
                        if (dragAborted.value) 0f else dragPercentageX.value,
                        if (dragAborted.value) tween(
                            durationMillis = dragAbortedDelay,
                            easing = LinearEasing
                        ) else tween(
                            durationMillis = 100,
                            easing = LinearEasing
                        )
                    )
                    // The logo strip background uses the shared dim only while the widgets are
                    // hidden, so the scrim is not applied twice.
                    AnimatedChannelLogos(
                        Modifier.fillMaxSize(),
                        previousChannelLogo.value,
                        currentChannelLogo.value,
                        nextChannelLogo.value,
                        rootWidth.value,
                        200.dp,
                        1f,
                        if (widgetVisibility != View.VISIBLE) backgroundAlpha else 0f,
                        0.2f,
                        dragDirection.value,
                        animatedDragPercentage,
                        dragFinished.value,
                        dragFinishedDelay
                    )
                }
            }

            // tap to rewind
            AnimatedVisibility(
                visible = isTapToRewindActive.value && error == null,
                enter = fadeIn(initialAlpha = 1f),
                exit = fadeOut()
            ) {
                // Shown only with no error; the view gets the flag so it can end rewind mode
                // itself.
                TapToRewindView(isTapToRewindActive, rootWidth.value, playerViewModel, streamingManager)
            }

            // tap to wind forward
            AnimatedVisibility(
                visible = isTapToWindForwardActive.value && error == null,
                enter = fadeIn(initialAlpha = 1f),
                exit = fadeOut()
            ) {
                // Mirror of the rewind view for seeking forward, with the same no-error condition.
                TapToWindForwardView(isTapToWindForwardActive, rootWidth.value, playerViewModel, streamingManager)
            }
        }
    }
}

/**
 * Full-size black scrim at the given alpha.
 */
@Composable
fun PlayerBackground(backgroundAlpha: Float) {
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = backgroundAlpha))
    )
}

/**
 * Hosts the shared native player view and shifts it vertically using the same abort/spring rule as
 * the thumbnail, computed from the passed drag state.
 */
@Composable
fun Player(
    voSurfacePlayerView: VoSurfacePlayerView,
    dragOffset: MutableState<Dp>,
    dragAborted: Boolean,
    dragFinished: Boolean,
    playerViewInitialized: () -> Unit = {},
) {

    // Returns 0dp with a linear 500 ms tween after an aborted drag, and springs to the drag offset
    // otherwise.
    val animatedOffset = animateDpAsState(
        if (dragAborted && !dragFinished) 0.dp else dragOffset.value,
        if (dragAborted && !dragFinished) tween(
            durationMillis = 500,
            delayMillis = 0,
            easing = LinearEasing
        ) else spring()
    )

    // A View can have only one parent, so the factory detaches the player view from any previous
    // parent before adding it to a new RelativeLayout.
    AndroidView(
        factory = { context ->
            // wrap the player view in a RelativeLayout, detaching it from any previous parent
            val relativeLayout = RelativeLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            voSurfacePlayerView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

            val parent = voSurfacePlayerView.parent
            parent?.let {
                (parent as? ViewGroup)?.removeView(voSurfacePlayerView)
            }
            relativeLayout.addView(voSurfacePlayerView)

            relativeLayout
        },
        modifier = Modifier
            .fillMaxSize()
            .offset(0.dp, animatedOffset.value)
            .onGloballyPositioned {
                // player initialized
                playerViewInitialized()
            }
    )
}

/**
 * Left drawer body: a program selection fragment on the left and a transparent area on the right
 * that closes the drawer when tapped.
 */
@Composable
fun LeftDrawerContent(
    backgroundColor: Color,
    closeDrawer: () -> Unit
) {
    // padding is added to the content width and also used as end padding, so the visible content
    // stays at most 500dp.
    val padding = 40.dp
    val wantedContentWidth = 500.dp
    val width = remember { mutableStateOf(0.dp) }
    // Holds the click subscription; update disposes the stored subscription before subscribing
    // again.
    var itemClickToCloseDrawerDisposable: Disposable? = null
    Row(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged {
                // Note: Maximum is 62.5% of the screen width
                val wantedWidthDp = (wantedContentWidth + padding)
                // Width is the smaller of 540dp and 62.5% of the row plus 40dp. Example: a 600dp
                // row gives 375+40=415dp; a 1000dp row gives 665dp, so 540dp is used.
                val maxWidthDp = ((it.width.pxToDp() * 0.625f).dp + padding)
                width.value = if (wantedWidthDp > maxWidthDp) maxWidthDp else wantedWidthDp
                Timber.e("LeftDrawerContent width = ${width.value}")
            }
            .background(
                brush = Brush.horizontalGradient(
                    colorStops = *arrayOf(
                        0f to backgroundColor, // 1st
                        0.625f to backgroundColor, // 1st
                        1f to Color.Transparent // 2nd
                    )
                )
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The gradient stays solid up to 62.5% of the row and then fades out, matching the content
        // width cap.
        Box( // content
            modifier = Modifier
                .fillMaxHeight()
                .width(width.value) // maximum 62.5%
                .padding(end = padding)
                .zIndex(1f)
        ) {
            // update looks up the PlayerSiblingFragment in the inflated container and closes the
            // drawer on each program item click; stream errors are only logged.
            AndroidViewBinding(
                factory = ProgramSelectionFragmentLayoutBinding::inflate,
                update = {
                    // Set subscribers
                    val sibling =
                        programSelectionContainer.getFragment<PlayerSiblingFragment>()
                    itemClickToCloseDrawerDisposable?.dispose()
                    itemClickToCloseDrawerDisposable = sibling.onProgramSelectionItemClicked.subscribe(
                        { closeDrawer() },
                        { Timber.e(it) }
                    )
                }
            )
        }
        // Takes the remaining width; the click has no ripple and closes the drawer.
        Box( // clickable empty space
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    closeDrawer()
                }
        )
    }
}

/**
 * Mirror of the left drawer: an empty tappable area on the left and the program info content on
 * the right.
 */
@Composable
fun RightDrawerContent(
    playerViewModel: PlayerViewModel,
    currentChannelLogo: Bitmap?,
    backgroundColor: Color,
    closeDrawer: () -> Unit
) {
    val padding = 40.dp
    val wantedContentWidth = 500.dp
    val width = remember { mutableStateOf(0.dp) }

    Row(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged {
                // Note: Maximum is 62.5% of the screen width
                val wantedWidthDp = (wantedContentWidth + padding)
                // Same width rule as the left drawer: min(540dp, 62.5% of the row + 40dp).
                val maxWidthDp = ((it.width.pxToDp() * 0.625f).dp + padding)
                width.value = if (wantedWidthDp > maxWidthDp) maxWidthDp else wantedWidthDp
                Timber.e("RightDrawerContent width = ${width.value}")
            }
            .background(
                brush = Brush.horizontalGradient(
                    colorStops = *arrayOf(
                        0f to Color.Transparent, // 1st
                        0.325f to backgroundColor // 2nd
                    )
                )
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Fills the space left of the content; tapping it calls closeDrawer.
        Box( // clickable empty space
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    closeDrawer()
                }
        )
        // The gradient reaches full colour at 32.5% of the row, so this content sits on a solid
        // background.
        Box( // content
            modifier = Modifier
                .fillMaxHeight()
                .width(width.value) // maximum 62.5%
                .padding(start = padding)
                .zIndex(1f)
        ) {
            ProgramInfoView(
                playerViewModel,
                currentChannelLogo
            )
        }
    }
}

/**
 * Maps the throwable's localized message to user text. Two fixed marker strings select the
 * parental and adult lock texts; any other message is shown as is, or an unknown-error label is
 * used when it is null.
 */
@Composable
fun PlayerErrorView(
    throwable: Throwable,
    streamContent: StreamingContentType?,
    onRetryClicked: () -> Unit
) {
    // The parental lock text includes the content's parental rating as a string.
    val message =
        when (throwable.localizedMessage) {
            "PARENTAL_LOCKED_ERROR" -> getLabel(
                Label.txt_parental_locked_content,
                streamContent?.getParentalRating().toString()
            )

            "ADULT_LOCKED_ERROR" -> getLabel(Label.txt_adult_locked_content)
            else -> throwable.localizedMessage ?: getLabel(Label.txt_streaming_error_unknown)
        }

    // Lock errors offer an unlock action; all other errors offer a retry, and both use the same
    // onRetryClicked callback.
    val buttonLabel = when (throwable.localizedMessage) {
        "PARENTAL_LOCKED_ERROR", "ADULT_LOCKED_ERROR" -> getLabel(Label.txt_parentalcontrol_unlock)
        else -> getLabel(Label.txt_try_again)
    }

    // The message sits above a single button, spaced 8dp apart and centred horizontally.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            message,
            color = Color.White,
            style = CustomTypography.bodyLarge
        )

        // The dark grey box is the clickable button surface; the padded text inside sets its size.
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .clickable { onRetryClicked() }
        ) {
            Text(
                modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 12.dp, bottom = 12.dp),
                text = buttonLabel,
                color = Color.White,
                style = CustomTypography.bodyMedium
            )
        }
    }
}
