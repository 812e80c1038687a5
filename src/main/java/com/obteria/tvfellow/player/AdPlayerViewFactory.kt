/*
 * Hands back the one StyledPlayerView it was built with, after switching off its controller and
 * artwork; the Context passed in is never used.
 */
package com.obteria.tvfellow.player

import android.content.Context

import com.google.android.exoplayer2.ui.StyledPlayerView

internal class AdPlayerViewFactory(private val adPlayerView: StyledPlayerView) : (Context) -> StyledPlayerView {

    override fun invoke(context: Context): StyledPlayerView {
        adPlayerView.useController = false

        adPlayerView.useArtwork = false

        return adPlayerView
    }
}
