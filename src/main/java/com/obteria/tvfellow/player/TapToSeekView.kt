package com.obteria.tvfellow.player

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.com.vanek_core.viewmodel.all.SeekPositionDate
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import com.obteria.tvfellow.ui_extension.MobileCustomTypography
import kotlinx.coroutines.delay

/** Seeks back 15 s from the left half of the player, 15 s more for each further tap there. */
@Composable
fun TapToRewindView(active: MutableState<Boolean>, rootWidth: Dp, playerViewModel: PlayerViewModel, streamingManager: StreamingManager) =
    TapToSeekView(active, rootWidth, -TAP_SEEK_SECONDS, Alignment.CenterStart, playerViewModel)

/** Seeks forward 15 s from the right half of the player, 15 s more for each further tap there. */
@Composable
fun TapToWindForwardView(active: MutableState<Boolean>, rootWidth: Dp, playerViewModel: PlayerViewModel, streamingManager: StreamingManager) =
    TapToSeekView(active, rootWidth, TAP_SEEK_SECONDS, Alignment.CenterEnd, playerViewModel)

/**
 * Each tap moves the pending seek date (or, with none, the playing position) by seconds, kept
 * within the seekable range; the player seeks once the taps settle. The view closes
 * TAP_SEEK_IDLE_MILLIS after the last tap.
 */
@Composable
private fun TapToSeekView(
    active: MutableState<Boolean>,
    rootWidth: Dp,
    seconds: Int,
    alignment: Alignment,
    playerViewModel: PlayerViewModel
) {
    val taps = remember { mutableStateOf(1) }
    LaunchedEffect(taps.value) {
        val from = playerViewModel.seekPositionDate.value?.seekDatePosition ?: playerViewModel.seekbar.value?.positionDate
        from?.plusSeconds(seconds)?.let { date ->
            val end = playerViewModel.endDateForSeeking
            val start = playerViewModel.startDateForSeeking
            val target = if (end != null && date.isAfter(end)) end else if (start != null && date.isBefore(start)) start else date
            playerViewModel.seekPositionDate.onNext(SeekPositionDate(target))
        }
        delay(TAP_SEEK_IDLE_MILLIS)
        active.value = false
    }
    Box(Modifier.fillMaxSize(), contentAlignment = alignment) {
        Box(
            Modifier.width(rootWidth / 2).fillMaxHeight()
                .clickable(remember { MutableInteractionSource() }, indication = null) { taps.value++ },
            contentAlignment = Alignment.Center
        ) {
            Text("${if (seconds < 0) "-" else "+"}${TAP_SEEK_SECONDS * taps.value} s", color = Color.White, style = MobileCustomTypography.Title1)
        }
    }
}

internal const val TAP_SEEK_SECONDS = 15
private const val TAP_SEEK_IDLE_MILLIS = 1000L
