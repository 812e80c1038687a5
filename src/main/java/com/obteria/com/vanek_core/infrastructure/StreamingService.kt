package com.obteria.com.vanek_core.infrastructure

import com.obteria.com.vanek_core.model.streaming.StreamObject
import com.obteria.com.vanek_core.model.streaming.StreamingStatusJson

import io.reactivex.Single

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Stream access: each call answers with the stream's URL and its access token. The Call variants
 * are only built, never run: a Chromecast receiver requests the same path itself.
 */
interface StreamingService {

    @GET("v2/streaming/channels/{channelId}/live")
    fun getLiveStreamObject(@Path("channelId") channelId: Int): Single<StreamObject>

    /**
     * infinitePlaylist keeps the playlist open past the program's end, so the next program
     * follows without a new stream.
     */
    @GET("v2/streaming/channels/{channelId}/programs/{programId}")
    fun getTvStreamObject(@Path("channelId") channelId: Int, @Path("programId") programId: String, @Query("infinitePlaylist") infinitePlaylist: Boolean): Single<StreamObject>

    @GET("v2/streaming/channels/{channelId}/programs/{programId}/restart")
    fun getTvStreamObjectInstantRestart(@Path("channelId") channelId: Int, @Path("programId") programId: String): Single<StreamObject>

    @GET("v2/streaming/radio/{channelId}")
    fun getRadioStreamObject(@Path("channelId") channelId: Int): Single<StreamObject>

    @GET("v2/streaming/recordings/{jobId}")
    fun getRecordingStreamObject(@Path("jobId") jobId: Int): Single<StreamObject>

    @GET("v2/streaming/channels/{channelId}/live")
    fun getRequestUrlLive(@Path("channelId") channelId: Int): Call<String>

    @GET("v2/streaming/channels/{channelId}/programs/{programId}")
    fun getRequestUrl(@Path("channelId") channelId: Int, @Path("programId") programId: String): Call<String>

    @GET("v2/streaming/radio/{channelId}")
    fun getRadioRequestUrl(@Path("channelId") channelId: Int): Call<String>

    @GET("v2/streaming/recordings/{jobId}")
    fun getRecordingRequestUrl(@Path("jobId") jobId: Int): Call<String>

    @POST("v2/streaming/status")
    fun sendStreamingStatus(@Body status: StreamingStatusJson): Single<Response<Void>>
}
