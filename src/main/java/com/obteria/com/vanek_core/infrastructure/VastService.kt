package com.obteria.com.vanek_core.infrastructure

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * VAST ads live on ad servers, so every call takes the absolute URL from an ad URL or from the
 * VAST XML itself.
 */
interface VastService {

    /** The VAST document as text. */
    @GET
    fun getVastXml(@Url url: String): Single<Response<String>>

    @GET
    fun getImage(@Url url: String): Single<Response<ResponseBody>>

    @GET
    fun sendTrackingEvent(@Url url: String): Single<Response<Void>>

    @GET
    fun sendError(@Url url: String): Single<Response<Void>>
}
