package com.obteria.tvfellow.player.playerview.controls

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obteria.com.vanek_core.utils.toComposeColor
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.ui_extension.MobileCustomTypography

/**
 * An ad label at the bottom of the player. A commercial (paid) ad's label has the accent colour;
 * a skippable label is framed and runs onClick when tapped, any other ignores taps.
 */
@Composable
fun AdButton(
    text: String,
    isCommercial: Boolean = false,
    isSkippable: Boolean = false,
    onClick: () -> Unit = {}
) {
    val background = if (isCommercial) ColorManager.accent().toComposeColor() else Color.Black.copy(alpha = 0.6f)
    var modifier = Modifier.padding(16.dp).background(background)
    if (isSkippable) modifier = modifier.border(1.dp, Color.White).clickable(onClick = onClick)
    Text(
        text,
        modifier = modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        color = Color.White,
        style = MobileCustomTypography.SmallBody
    )
}
