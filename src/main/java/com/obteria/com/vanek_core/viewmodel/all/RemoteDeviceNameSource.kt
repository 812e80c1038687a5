/*
 * Selector that maps a player to its remoteDeviceName stream of String values, for each player.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.utils.IPlayer

import io.reactivex.ObservableSource

internal object RemoteDeviceNameSource : (IPlayer) -> ObservableSource<out String> {
    override fun invoke(it: IPlayer): ObservableSource<out String> = it.remoteDeviceName
}
