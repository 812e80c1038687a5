/*
 * Draws the play/pause button glyph from player state. The state is read during composition, so
 * the icon recomposes whenever the pause flag changes.
 */
package com.obteria.tvfellow.player.playerview.controls

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.obteria.tvfellow.R

/**
 * The pause flag is shared state read at draw time, while the enabled flag is fixed for this
 * instance.
 */
class PlayPauseIcon(
    private val isPlayerPausedState: State<Boolean>,
    private val isPlayButtonEnabled: Boolean
) {
    @Composable
    operator fun invoke() {
        // The icon shows the action a tap would take: a paused player shows the play arrow and a
        // playing one shows pause. A disabled button keeps the same glyph but is tinted white at
        // 30% alpha.
        Icon(
            painterResource(
                if (isPlayerPausedState.value == false)
                    R.drawable.ic_pause_black_24dp
                else
                    R.drawable.ic_play_arrow_black_24dp
            ),
            contentDescription = "Toggle Play/Pause",
            modifier = Modifier.size(48.dp),
            tint = if (isPlayButtonEnabled) Color.White else Color.White.copy(alpha = 0.3f)
        )
    }
}
