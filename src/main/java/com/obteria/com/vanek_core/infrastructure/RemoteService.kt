package com.obteria.com.vanek_core.infrastructure

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.obteria.com.vanek_core.model.remote.RemoteDevice
import com.obteria.com.vanek_core.model.remote.StreamType

import io.reactivex.Single

import java.util.Date

import org.joda.time.DateTime

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The contract's devices, and remote control of a set-top box by its serial.
 */
interface RemoteService {

    @GET("v2/remote/devices")
    fun getDevices(): Single<List<RemoteDevice>>

    /**
     * Long poll: answers when the box's state changes or after timeoutSeconds (0 answers at once).
     */
    @GET("v2/remote/devices/{serial}/stream")
    fun getRemoteStream(@Path("serial") serial: String, @Query("timeout") timeoutSeconds: Int): Single<RemoteStreamData>

    @POST("v2/remote/devices/{serial}/play")
    fun playRemoteStream(@Path("serial") serial: String): Single<Response<Void>>

    @POST("v2/remote/devices/{serial}/pause")
    fun pauseRemoteStream(@Path("serial") serial: String): Single<Response<Void>>

    @POST("v2/remote/devices/{serial}/channel")
    fun startChannelRemoteStream(@Path("serial") serial: String, @Body data: RemoteChannelData): Single<Response<Void>>

    @POST("v2/remote/devices/{serial}/recording")
    fun startRecordingRemoteStream(@Path("serial") serial: String, @Body data: RemoteRecordingData): Single<Response<Void>>

    /** Plays the channel from start on (now for live). */
    data class RemoteChannelData(val channelId: Int, @JsonSerialize(using = JsonSerializer::class) val start: DateTime)

    data class RemoteRecordingData(val jobId: Int, val offsetSeconds: Int)

    /**
     * What the box plays: type "tv", "radio" or "pvr" with its channel, event or recording job,
     * and the position it plays at as timeStamp (an absolute time for TV and radio, the offset
     * from the epoch for a recording).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class RemoteStreamData(
        val timeStamp: Date = Date(0),
        @JsonProperty("isPlaying") val isPlaying: Boolean = false,
        val type: String? = null,
        val channelId: Int? = null,
        @JsonProperty("eventId") private val event: Long = 0,
        val remoteStreamType: StreamType = StreamType.None,
        val jobId: Int? = null
    ) {
        val eventId: ULong
            get() = event.toULong()
    }
}
