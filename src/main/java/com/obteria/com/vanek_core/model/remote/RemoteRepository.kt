package com.obteria.com.vanek_core.model.remote

import com.obteria.com.vanek_core.infrastructure.RemoteService
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The devices of the contract the user can play on.
 */
@Singleton
class RemoteRepository @Inject constructor(private val apiService: RemoteService) {

    fun getDevices(): Single<List<RemoteDevice>> = apiService.getDevices()
}
