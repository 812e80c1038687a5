/*
 * Reads the user's rights and switches replay on or off. getPermissions takes its Cache-Control
 * value per call, and null, the default, sends no such header.
 */
package com.obteria.com.vanek_core.infrastructure

import com.obteria.com.vanek_core.model.rights.Rights

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Query

interface RightsService {

    @GET("v2/rights")
    fun getPermissions(@Header("Cache-Control") cacheControl: String? = null): Single<Rights>

    @PUT("v2/rights/replay-activation")
    fun setReplayActivation(@Query("activated") activated: Boolean): Single<Response<Void>>
}
