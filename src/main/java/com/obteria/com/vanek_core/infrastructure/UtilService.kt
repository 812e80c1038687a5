package com.obteria.com.vanek_core.infrastructure

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface UtilService {

    /**
     * The texts of all labels in the given language, by label name.
     */
    @GET("v2/localization")
    fun getLabels(@Query("language") language: String): Single<Map<String, String>>
}
