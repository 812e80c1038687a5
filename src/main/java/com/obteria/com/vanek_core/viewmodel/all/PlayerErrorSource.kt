/*
 * Selector that maps a player to its error stream of PlayerError values, so callers can follow
 * playback failures for each player.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.utils.IPlayer
import com.obteria.com.vanek_core.utils.PlayerError

import io.reactivex.ObservableSource

internal object PlayerErrorSource : (IPlayer) -> ObservableSource<out PlayerError> {
    override fun invoke(it: IPlayer): ObservableSource<out PlayerError> = it.error
}
