/*
 * Selector that maps a player to its isPlaying Boolean stream, without any logging.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.utils.IPlayer

import io.reactivex.ObservableSource

internal object PlayingStateSource : (IPlayer) -> ObservableSource<out Boolean> {
    override fun invoke(iPlayer: IPlayer): ObservableSource<out Boolean> {
        return iPlayer.isPlaying
    }
}
