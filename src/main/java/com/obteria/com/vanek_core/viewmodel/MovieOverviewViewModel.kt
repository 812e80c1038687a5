/*
 * Loads genres and subsets from a movie repository on the IO scheduler and publishes each one
 * through LiveData as a Resource that moves from loading to success or error. Nothing loads until
 * startLoading is called, which starts both requests at once. Movies for a subset come either as a
 * new LiveData for each call or as the repository's raw Single. Every subscription made here joins
 * one CompositeDisposable, which is cleared in onCleared.
 */
package com.obteria.com.vanek_core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.movie.Genre
import com.obteria.com.vanek_core.model.movie.Movie
import com.obteria.com.vanek_core.model.movie.MovieRepository
import com.obteria.com.vanek_core.model.movie.Subset
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class MovieOverviewViewModel(private val repository: MovieRepository) : ViewModel() {

    val genres = MutableLiveData<Resource<List<Genre>>>()
    val subsets = MutableLiveData<Resource<List<Subset>>>()
    val compositeDisposable = CompositeDisposable()

    fun startLoading() {
        loadGenres()
        loadSubsets()
    }


    private fun loadGenres() {
        // postValue is used because the success and error callbacks run on an IO thread, not the
        // main thread.
        genres.postValue(Resource.loading())
        repository.loadGenres()
            .subscribeOn(Schedulers.io())
            .subscribe({
                genres.postValue(Resource.success(it))
            }, {
                genres.postValue(Resource.error(it))
            })
            .addTo(compositeDisposable)

    }


    private fun loadSubsets() {
        subsets.postValue(Resource.loading())
        repository.loadSubsets()
            .subscribeOn(Schedulers.io())
            .subscribe({
                subsets.postValue(Resource.success(it))
            }, {
                subsets.postValue(Resource.error(it))
            })
            .addTo(compositeDisposable)
    }

    /**
     * Each call returns a new LiveData, so callers must observe the returned instance; its
     * subscription is still cleared with the others in onCleared.
     */
    fun loadMovieForSubset(subsetId: Int) : MutableLiveData<Resource<List<Movie>>> {
        val  result= MutableLiveData<Resource<List<Movie>>>()
        result.postValue(Resource.loading())
        repository.loadMoviesForSubset(subsetId)
            .subscribeOn(Schedulers.io())
            .subscribe({
                result.postValue(Resource.success(it))
            }, {
                result.postValue(Resource.error(it))
            })
            .addTo(compositeDisposable)
        return result
    }



    /**
     * The Single is returned unsubscribed, so the caller picks the schedulers and owns the
     * disposal.
     */
    fun loadMovieForSubsetId(subsetId: Int): Single<List<Movie>> {
        return repository.loadMoviesForSubset(subsetId)
    }



    override fun onCleared() {
        super.onCleared()
        // Clearing disposes every pending subscription, so no callback posts after the view model
        // is gone; unlike dispose, clear leaves the container usable.
        compositeDisposable.clear()
    }
}
