/*
 * Selector that maps a player to its hideThumbnail Boolean stream, so callers can follow that flag
 * for each player.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.utils.IPlayer

import io.reactivex.ObservableSource

internal object HideThumbnailSource : (IPlayer) -> ObservableSource<out Boolean> {
    override fun invoke(it: IPlayer): ObservableSource<out Boolean> = it.hideThumbnail
}
