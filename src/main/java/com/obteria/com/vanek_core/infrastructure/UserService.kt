package com.obteria.com.vanek_core.infrastructure

import com.obteria.com.vanek_core.model.ObteriaToken
import com.obteria.com.vanek_core.model.login.EmailLoginInfo
import com.obteria.com.vanek_core.model.login.UserCredentials

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Sign-in and sign-out. A wrong contract id or PIN answers 401.
 */
interface UserService {

    @POST("v2/user/login")
    fun login(@Body info: EmailLoginInfo): Observable<UserCredentials>

    @POST("v2/user/login/token")
    fun loginWithToken(@Body token: ObteriaToken): Observable<UserCredentials>

    /** authorization: the session's own, as the session may be forgotten before the request goes out. */
    @POST("v2/user/logout")
    fun logout(@Header("Authorization") authorization: String?): Single<Response<Void>>
}
