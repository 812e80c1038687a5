package com.obteria.com.vanek_core.infrastructure

import com.obteria.com.vanek_core.model.program.Message

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The provider's messages to the user; a confirmed message has been read.
 */
interface MessagesService {

    @GET("v2/messages")
    @Headers("Cache-Control: no-cache")
    fun getMessages(): Single<List<Message>>

    @PUT("v2/messages/{id}/confirm")
    fun confirmMessage(@Path("id") id: Int): Single<Response<Void>>
}
