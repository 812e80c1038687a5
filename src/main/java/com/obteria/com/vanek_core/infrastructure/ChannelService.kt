/*
 * Declares the Retrofit endpoints under v2/channels for channel lists, single channels and their
 * EPG entries. Each call sends its request only when the returned Single or Observable is
 * subscribed. Retrofit leaves out query parameters and headers whose value is null. Nullable
 * arguments with a null default are therefore sent only when the caller passes them.
 */
package com.obteria.com.vanek_core.infrastructure

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface ChannelService {

    /**
     * The type must be given here, while getChannelsCached below defaults it to all.
     */
    @GET("v2/channels")
    fun getChannels(@Query("type") type: String): Single<ChannelData.ChannelList>

    /**
     * Same request as getChannels, but the caller may set Cache-Control. With the default null, no
     * Cache-Control header is sent.
     */
    @GET("v2/channels")
    fun getChannelsCached(@Header("Cache-Control") cacheControl: String? = null, @Query("type") type: String = "all"): Single<ChannelData.ChannelList>

    @GET("v2/channels/{channelId}")
    fun getChannel(@Path("channelId") channelId: Int): Observable<ChannelData>

    /**
     * A null start or end leaves that bound out of the query. The overlap flags go out only when
     * they are non-null.
     */
    @GET("v2/channels/{channelId}/epgentries")
    fun getChannelEpgEntries(@Path("channelId") channelId: Int, @Query("start") start: String?, @Query("end") end: String?, @Query("overlapStart") overlapStart: Boolean? = null, @Query("overlapEnd") overlapEnd: Boolean? = null): Observable<List<ProgramEntry.Epg>>

    /**
     * Sends the same request as getChannelEpgEntries but emits through a Single.
     */
    @GET("v2/channels/{channelId}/epgentries")
    fun getChannelEpgEntriesAsSingle(@Path("channelId") channelId: Int, @Query("start") start: String?, @Query("end") end: String?, @Query("overlapStart") overlapStart: Boolean? = null, @Query("overlapEnd") overlapEnd: Boolean? = null): Single<List<ProgramEntry.Epg>>

    @GET("v2/channels/{channelId}/epgentries/{eventId}/episodes")
    fun getChannelEpgEntryEpisodes(@Path("channelId") channelId: Int, @Path("eventId") eventId: String): Single<ProgramEntry.EpisodesProxy>

    /**
     * Returns the single entry after eventId on that channel. The prev call below returns the one
     * before it.
     */
    @GET("v2/channels/{channelId}/epgentries/{eventId}/next")
    fun getChannelEpgEntryNext(@Path("channelId") channelId: Int, @Path("eventId") eventId: String): Single<ProgramEntry.Epg>

    @GET("v2/channels/{channelId}/epgentries/{eventId}/prev")
    fun getChannelEpgEntryPrev(@Path("channelId") channelId: Int, @Path("eventId") eventId: String): Single<ProgramEntry.Epg>

    @GET("v2/channels/{channelId}/epgentries/{eventId}/details")
    fun getChannelEpgEntryDetails(@Path("channelId") channelId: Int, @Path("eventId") eventId: String): Single<ProgramEntry.Epg.Details>

    @GET("v2/channels/{channelId}/epgentries/{eventId}/overview")
    fun getChannelEpgEntryOverview(@Path("channelId") channelId: Int, @Path("eventId") eventId: String): Single<ProgramEntry.Epg>

}
