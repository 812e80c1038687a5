/*
 * Reads and writes the account's settings: SD fallback, recorder padding, parental control level
 * and PINs. Every GET sends no-cache, so a changed setting is checked with the server rather than
 * taken from the response cache. Every PUT sends its body as JSON and yields only the response
 * status.
 */
package com.obteria.com.vanek_core.infrastructure

import com.obteria.com.vanek_core.model.settings.FskLevel
import com.obteria.com.vanek_core.model.settings.ParentalControlObject
import com.obteria.com.vanek_core.model.settings.PinObject
import com.obteria.com.vanek_core.model.settings.PrePostFix

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT

interface SettingsService {

    @GET("v2/settings/sd-fallback")
    @Headers("Cache-Control: no-cache")
    fun getSDFallback(): Single<SDFallbackProxy>

    @PUT("v2/settings/sd-fallback")
    fun setSDFallback(@Body body: SDFallbackProxy): Single<Response<Void>>

    @GET("v2/settings/recorder-padding")
    @Headers("Cache-Control: no-cache")
    fun getPrePostFix(): Single<PrePostFix>

    /**
     * Five minutes before and ten after is written as {"prefix": 5, "postfix": 10}; the read side
     * answers with a PrePostFix instead.
     */
    @PUT("v2/settings/recorder-padding")
    fun setPrePostFix(@Body body: PrePostProxyObject): Single<Response<Void>>

    @GET("v2/settings/parental-control")
    @Headers("Cache-Control: no-cache")
    fun getParentalControl(): Single<ParentalControlObject>

    @GET("v2/settings/parental-control/fsk-levels")
    @Headers("Cache-Control: no-cache")
    fun getFSKLevels(): Single<List<FskLevel>>

    @PUT("v2/settings/parental-control/fsk-level")
    fun setFskLevel(@Body body: FskLevelIdProxy): Single<Response<Void>>

    /**
     * Only the PINs that are not null change.
     */
    @PUT("v2/settings/parental-control/pins")
    fun setParentControlPINs(@Body body: PinObject): Single<Response<Void>>

    /** "yes" plays the SD stream without asking, "ask" asks each time (SDFallbackValue names). */
    data class SDFallbackProxy(val value: String = "")

    /** Recorder padding in minutes. */
    data class PrePostProxyObject(val prefix: Int, val postfix: Int)

    /**
     * The chosen FSK level goes out as {"id": n}.
     */
    data class FskLevelIdProxy(val id: Int)
}
