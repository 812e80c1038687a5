/*
 * Declares the Retrofit GET endpoints under v2/ads that fetch a pre-roll, pause or fast-forward ad
 * URL. Every call resolves to an AdUrl. Event variants name the content by ogcn and eventId, and
 * recording variants name it by jobId. Each request runs when its Single is subscribed.
 */
package com.obteria.com.vanek_core.infrastructure

import com.fasterxml.jackson.databind.annotation.JsonSerialize

import io.reactivex.Single

import org.joda.time.DateTime

import retrofit2.http.GET
import retrofit2.http.Query

interface AdsService {

    /**
     * Unlike the recording pre-roll below, this call also sends a date query parameter.
     */
    @GET("v2/ads/event-preroll")
    fun getEventPreRoll(@Query("ogcn") ogcn: String, @Query("eventId") eventId: String, @Query("date") @JsonSerialize(using = JsonSerializer::class) date: DateTime): Single<AdUrl>

    @GET("v2/ads/recording-preroll")
    fun getRecordingPreRoll(@Query("jobId") jobId: Int): Single<AdUrl>

    @GET("v2/ads/event-pause")
    fun getEventPauseAd(@Query("ogcn") ogcn: String, @Query("eventId") eventId: String, @Query("date") @JsonSerialize(using = JsonSerializer::class) date: DateTime): Single<AdUrl>

    @GET("v2/ads/recording-pause")
    fun getRecordingPauseAd(@Query("jobId") jobId: Int, @Query("date") @JsonSerialize(using = JsonSerializer::class) date: DateTime): Single<AdUrl>

    /**
     * maxDuration goes as a query value next to the event keys and date.
     */
    @GET("v2/ads/event-ffwd")
    fun getEventFfwdAd(@Query("ogcn") ogcn: String, @Query("eventId") eventId: String, @Query("maxDuration") maxDuration: Int, @Query("date") @JsonSerialize(using = JsonSerializer::class) date: DateTime): Single<AdUrl>

    @GET("v2/ads/recording-ffwd")
    fun getRecordingFfwdAd(@Query("jobId") jobId: Int, @Query("maxDuration") maxDuration: Int, @Query("date") @JsonSerialize(using = JsonSerializer::class) date: DateTime): Single<AdUrl>

    /**
     * The body of every ad response is read into this single url field.
     */
    data class AdUrl(val url: String)
}
