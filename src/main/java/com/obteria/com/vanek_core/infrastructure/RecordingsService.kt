/*
 * Declares the backend's recording calls. They list recordings, series recordings and the mapping,
 * read one recording's details, schedule single and series recordings, delete them and save how
 * far one was watched. The nested classes are the request and answer bodies that the Jackson
 * converter writes and reads.
 */
package com.obteria.com.vanek_core.infrastructure

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.recording.RecordingMapping
import com.obteria.com.vanek_core.model.recording.RecordingSeries

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface RecordingsService {

    /**
     * The user's recordings; with seriesJobId only the episodes of that series recording.
     */
    @GET("v2/recordings")
    @Headers("Cache-Control: no-cache")
    fun getRecordings(@Query("type") type: ContentType = ContentType.CONTENT, @Query("seriesJobId") seriesJobId: Int? = null): Single<List<Recording>>

    @GET("v2/recordings/series")
    @Headers("Cache-Control: no-cache")
    fun getRecordingSeries(): Single<List<RecordingSeries>>

    @GET("v2/recordings/mapping")
    @Headers("Cache-Control: no-cache")
    fun getRecordingMapping(): Single<RecordingMapping>

    /**
     * Unlike the lists above, details carry no no-cache header, so a stored answer may be reused
     * for as long as the server allows.
     */
    @GET("v2/recordings/{jobId}/details")
    fun getRecordingDetails(@Path("jobId") jobId: Int): Single<ProgramEntry.Epg.Details>

    @POST("v2/recordings")
    fun addRecording(@Body request: RecordingRequest): Single<RecordingJobId>

    /**
     * Records the series of the event; fromEventId names the first episode to record (null: the
     * event itself).
     */
    @POST("v2/recordings/series")
    fun addSeriesRecording(@Body request: RecordingRequest): Single<RecordingJobId>

    @DELETE("v2/recordings/{jobId}")
    fun deleteRecording(@Path("jobId") jobId: Int): Single<Response<Void>>

    @HTTP(method = "DELETE", path = "v2/recordings/series/schedule", hasBody = true)
    fun deleteRecordingSeriesSchedule(@Body schedule: RecordingSeriesSchedule): Single<Response<Void>>

    /**
     * For job 7 watched to 90 s, this sends PUT v2/recordings/7/watched?seconds=90.
     */
    @PUT("v2/recordings/{jobId}/watched")
    fun updateWatchedSeconds(@Path("jobId") jobId: Int, @Query("seconds") seconds: Int): Single<Response<Void>>

    /**
     * Retrofit sends the enum's name, so a default getRecordings call asks for type=CONTENT, and a
     * null seriesJobId is left out of the query.
     */
    enum class ContentType { CONTENT }

    data class RecordingRequest(val channelId: Int, val eventId: Long, val fromEventId: Long? = null)

    /**
     * An answer without jobId yields 0, and any extra fields are skipped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class RecordingJobId(val jobId: Int = 0)

    data class RecordingSeriesSchedule(val channelName: String, val seriesId: Int)
}
