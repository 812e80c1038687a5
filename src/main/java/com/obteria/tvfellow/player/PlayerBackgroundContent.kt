/*
 * Draws PlayerBackground at a fixed alpha when Content is called inside an
 * AnimatedVisibilityScope.
 */
package com.obteria.tvfellow.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

class PlayerBackgroundContent(
    private val backgroundAlpha: Float
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        PlayerBackground(backgroundAlpha)
    }
}
