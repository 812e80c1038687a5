/*
 * Declares the Retrofit endpoints under v2/provider for colors, menus, widget groups, contract
 * infos, parameters and web-view items. Each call sends its request only when its Single is
 * subscribed. Retrofit leaves out a header whose value is null, so the optional header arguments
 * go out only when a caller passes them.
 */
package com.obteria.com.vanek_core.infrastructure

import com.obteria.com.vanek_core.model.ExtendedColors
import com.obteria.com.vanek_core.model.ProviderColors
import com.obteria.com.vanek_core.model.menu.MenuItem
import com.obteria.com.vanek_core.model.menu.SupportedTypes
import com.obteria.com.vanek_core.model.menu.WidgetBundle
import com.obteria.com.vanek_core.model.provider.ContractInfos
import com.obteria.com.vanek_core.model.provider.ProviderParams

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ProviderService {

    @GET("v2/provider/colors/extended")
    @Headers("Cache-Control: no-cache")
    fun getExtendedColors(): Single<ExtendedColors>

    /**
     * With no appHeaderId, the request carries no Application-Id header.
     */
    @GET("v2/provider/colors")
    @Headers("Cache-Control: no-cache")
    fun getProviderColors(@Header("Application-Id") appHeaderId: String? = null): Single<ProviderColors>

    @GET("v2/provider/menus")
    fun getMenus(): Single<List<MenuItem>>

    /**
     * Kotlin overload on the same path. This GET sends no body, and the POST below sends
     * SupportedTypes as its body.
     */
    @GET("v2/provider/widget-groups-test/{id}")
    @Headers("Cache-Control: no-cache")
    fun getWidgetGroup(@Path("id") id: Int): Single<List<WidgetBundle>>

    @POST("v2/provider/widget-groups-test/{id}")
    @Headers("Cache-Control: no-cache")
    fun getWidgetGroup(@Path("id") id: Int, @Body supportedTypes: SupportedTypes): Single<List<WidgetBundle>>

    /**
     * POST on the path that getMenus reads with a plain GET, with the supported types as the body.
     */
    @POST("v2/provider/menus")
    fun getSupportedMenus(@Body supportedTypes: SupportedTypes): Single<List<MenuItem>>

    /**
     * The caller may pass a Cache-Control value to control caching; null sends no header.
     */
    @GET("v2/provider/contract-infos")
    fun getContractInfos(@Header("Cache-Control") cacheControl: String? = null): Single<ContractInfos>

    @GET("v2/provider/parameters")
    fun getProviderParams(@Header("Cache-Control") cacheControl: String? = null): Single<ProviderParams>

    @GET("v2/provider/webview-items")
    fun getWebViewItems(): Single<List<MenuItem>>
}
