/*
 * Loads the movies of one subset each time the subset property is assigned. The result is exposed
 * as separate LiveData for the list, the name, the empty-view text, the more button and a loading
 * flag. Each load runs on the IO scheduler and is disposed in onCleared.
 */
package com.obteria.com.vanek_core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obteria.com.vanek_core.model.movie.Movie
import com.obteria.com.vanek_core.model.movie.MovieRepository
import com.obteria.com.vanek_core.model.movie.Subset
import eu.davidea.flexibleadapter.utils.Log
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class MovieSubsetViewModel (private val repository: MovieRepository) : ViewModel() {
    /**
     * Each assignment posts the name and starts a new load, even when the same subset is set
     * again.
     */
    var subset: Subset? = null
        set(value) {
            field = value
            subsetName.postValue(value?.name)
            loadMovieForSubsetId()
        }

    val moviesOfSubset = MutableLiveData<List<Movie>>()
    val subsetName = MutableLiveData<String>()
    val showMoreButton = MutableLiveData<Boolean>()
    val showEmptyViewText = MutableLiveData<Boolean>()
    val moviesAreLoading =MutableLiveData<Boolean>()



    val compositeDisposable = CompositeDisposable()



    private fun loadMovieForSubsetId() {
        Log.e(TAG, "loadMovieForSubsetId ${subset?.id}.")
        moviesAreLoading.postValue(true)
        repository.loadMoviesForSubset(subset!!.id)
            .subscribeOn(Schedulers.io())
            .subscribe({
                Log.e(TAG, "list of movies size=${it.size}")
                moviesOfSubset.postValue(it)
                // The two flags are opposites: an empty list shows the empty text and hides the
                // more button, while a list of 3 movies gives false and true.
                showEmptyViewText.postValue(it.isEmpty())
                showMoreButton.postValue(! it.isEmpty())
                moviesAreLoading.postValue(false)
            }, {
                Log.e(TAG, it.localizedMessage)
                // On error the screen is shown as empty, and moviesOfSubset keeps whatever list it
                // held before.
                showEmptyViewText.postValue(true)
                showMoreButton.postValue(false)
                moviesAreLoading.postValue(false)

            })
            .addTo(compositeDisposable)
    }





    override fun onCleared() {
        super.onCleared()
        // This stops any load still running, so nothing is posted after the view model is cleared.
        compositeDisposable.clear()
    }

    companion object {
        private const val TAG = "MSVM"
    }
}
