package com.obteria.tvfellow.player.playerview.controls

import android.graphics.Bitmap
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Dp
import com.obteria.tvfellow.player.Direction
import kotlin.math.abs
import kotlin.math.sign

/**
 * The logos of the previous, current and next channel in a row, half the width apart, over a
 * black layer of backgroundAlpha, while the user swipes sideways. The row follows dragPercentage
 * (-1..1 of the width): a swipe to the right brings the previous logo to the centre, one to the
 * left the next. A logo at the centre shows at maxLogoAlpha, one half the width away at
 * minLogoAlpha. Once the drag is finished the row completes its move in dragFinishedDelay ms.
 * Only Left and Right drags show logos.
 */
@Composable
fun AnimatedChannelLogos(
    modifier: Modifier,
    previousLogo: Bitmap?,
    currentLogo: Bitmap?,
    nextLogo: Bitmap?,
    rootWidth: Dp,
    logoSize: Dp,
    maxLogoAlpha: Float,
    backgroundAlpha: Float,
    minLogoAlpha: Float,
    direction: Direction,
    dragPercentage: Float,
    dragFinished: Boolean,
    dragFinishedDelay: Int
) {
    if (direction != Direction.Left && direction != Direction.Right) return
    val shift by animateFloatAsState(
        if (dragFinished) sign(dragPercentage) else dragPercentage,
        tween(if (dragFinished) dragFinishedDelay else 0)
    )
    Box(modifier.background(Color.Black.copy(alpha = backgroundAlpha)), contentAlignment = Alignment.Center) {
        listOf(previousLogo, currentLogo, nextLogo).forEachIndexed { index, logo ->
            // Positions -1, 0 and 1 half widths from the centre, moved by the drag.
            val position = index - 1 + shift
            val alpha = maxLogoAlpha - (maxLogoAlpha - minLogoAlpha) * abs(position).coerceAtMost(1f)
            logo?.let {
                Image(
                    it.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.offset(x = rootWidth / 2 * position).size(logoSize).alpha(alpha)
                )
            }
        }
    }
}
