package com.obteria.com.vanek_core.model.search

import com.obteria.com.vanek_core.infrastructure.ActionsService
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Response

/**
 * Search in the EPG and the recordings; the backend keeps the texts searched as the history.
 */
@Singleton
class SearchRepository @Inject constructor(private val apiService: ActionsService) {

    val searchHistory: Single<Array<String>>
        get() = apiService.getSearchHistory()

    fun search(value: String): Single<SearchResult> = apiService.search(value)

    fun deleteItemFromSearchHistory(value: String): Single<Response<Void>> = apiService.deleteSearchHistoryItem(value)

    fun deleteSearchHistory(): Single<Response<Void>> = apiService.deleteSearchHistory()
}
