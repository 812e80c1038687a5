package com.obteria.tvfellow.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import com.obteria.com.vanek_core.model.gt12.Ad
import com.obteria.com.vanek_core.model.gt12.PauseAd
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel

/**
 * The pause ad's image in the middle of the paused player. Once the ad may be closed, a close
 * mark in color shows on it; a tap on the player then closes it (the player's tap handling).
 */
@Composable
fun PauseAdView(color: Color, ad: State<Ad?>) {
    val pauseAd = ad.value as? PauseAd ?: return
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Box(Modifier.fillMaxWidth(0.6f)) {
            Image(pauseAd.image.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxWidth())
            if (pauseAd.showSkipButton) {
                Icon(Icons.Filled.Close, getLabel(Label.txt_skip), Modifier.align(Alignment.TopEnd), tint = color)
            }
        }
    }
}
