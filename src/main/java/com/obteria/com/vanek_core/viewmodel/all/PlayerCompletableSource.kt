/*
 * Selector that maps a player to its playerCompletable stream, which emits Completables rather
 * than completing itself.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.utils.IPlayer

import io.reactivex.Completable
import io.reactivex.ObservableSource

internal object PlayerCompletableSource : (IPlayer) -> ObservableSource<out Completable> {
    override fun invoke(it: IPlayer): ObservableSource<out Completable> = it.playerCompletable
}
