package com.obteria.com.vanek_core.model.remote

import androidx.mediarouter.media.MediaRouter
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A device the user can play on: one of the contract's devices as the backend lists them (a
 * set-top box is addressed by its serial), or a Chromecast found on the network (route).
 * currentDevice marks this phone.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RemoteDevice(
    val name: String? = null,
    val serial: String? = null,
    val type: Int = DeviceType.Unknown.type,
    val currentDevice: Boolean? = null
) {
    @JsonIgnore
    var route: MediaRouter.RouteInfo? = null

    val isSTB: Boolean?
        @JsonIgnore get() = type == DeviceType.STB.type

    enum class DeviceType(val type: Int) {
        Unknown(0), STB(1), Mobile(2), DMC(3), WebClient(4), SmartClient(5), AppleTv(6), FireTv(7), Chromecast(8)
    }
}
