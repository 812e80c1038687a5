/*
 * Maps a player to its tDuration source, so a stream of players can be flat-mapped into a stream
 * of Long values.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.utils.IPlayer

import io.reactivex.ObservableSource

internal object PlayerDurationSelector : (IPlayer) -> ObservableSource<out Long> {
    override fun invoke(player: IPlayer) = player.tDuration
}
