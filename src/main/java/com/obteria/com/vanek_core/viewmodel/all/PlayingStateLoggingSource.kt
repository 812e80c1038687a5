/*
 * Maps a player to its isPlaying stream after logging at error level; the log shows the stream
 * object's string form, not a true or false state.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.utils.IPlayer

import io.reactivex.ObservableSource

import timber.log.Timber

internal object PlayingStateLoggingSource : (IPlayer) -> ObservableSource<out Boolean> {
    override fun invoke(it: IPlayer): ObservableSource<out Boolean> {
        Timber.e("iPlayer.switchMap, isPlaying = ${it.isPlaying}")
        return it.isPlaying
    }
}
