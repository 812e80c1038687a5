/*
 * Declares the Retrofit endpoints under v2/actions: channel ordering, the welcome-page flag, key
 * sending, search and search history. Retrofit builds the implementation, and each call sends its
 * request only when the returned Single is subscribed. Calls typed Response<Void> emit the HTTP
 * status without a body, so a non-2xx status still arrives as a Response and does not raise an
 * error.
 */
package com.obteria.com.vanek_core.infrastructure

import com.obteria.com.vanek_core.model.search.SearchResult

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ActionsService {

    /**
     * The type travels as a query parameter, and the order array is the JSON body.
     */
    @Headers("Cache-Control: no-cache")
    @POST("v2/actions/channelsorting")
    fun channelsorting(@Query("type") type: String, @Body channelOrder: Array<Int>): Single<Response<Void>>

    /**
     * Uses the same path as channelsorting, but as a DELETE with no body.
     */
    @DELETE("v2/actions/channelsorting")
    @Headers("Cache-Control: no-cache")
    fun resetChannelSorting(): Single<Response<Void>>

    @Headers("Cache-Control: no-cache")
    @POST("v2/actions/set-welcome-page-shown")
    fun setWelcomePageShown(): Single<Response<Void>>

    @GET("v2/actions/sendkey")
    fun sendkey(@Query("keyCode") keyCode: Int, @Query("snr") snr: String): Single<Response<Void>>

    /**
     * Kotlin callers that omit useHD send use-hd=true.
     */
    @GET("v2/actions/search/{value}")
    fun search(@Path("value") value: String, @Query("use-hd") useHD: Boolean = true): Single<SearchResult>

    /**
     * The texts searched before, newest first; each search adds its text.
     */
    @GET("v2/actions/search-history")
    @Headers("Cache-Control: no-cache")
    fun getSearchHistory(): Single<Array<String>>

    /**
     * Removes one entry named in the path; the call below with no segment clears the whole
     * history.
     */
    @DELETE("v2/actions/search-history/{value}")
    fun deleteSearchHistoryItem(@Path("value") value: String): Single<Response<Void>>

    @DELETE("v2/actions/search-history")
    fun deleteSearchHistory(): Single<Response<Void>>

}
