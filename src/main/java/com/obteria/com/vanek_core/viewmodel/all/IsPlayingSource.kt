/*
 * Selector that maps a player to its isPlaying Boolean stream, so callers can follow playback
 * state for each player.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.utils.IPlayer

import io.reactivex.ObservableSource

internal object IsPlayingSource : (IPlayer) -> ObservableSource<out Boolean> {
    override fun invoke(it: IPlayer): ObservableSource<out Boolean> = it.isPlaying
}
