/*
 * Holds the state of a movie detail screen. Assigning movie starts a genre load and a details load
 * on the IO scheduler, and their results are posted into the LiveData fields for observers. When
 * the details hold more than one image, a carousel rotates the posted image every five seconds.
 * Every subscription goes into compositeDisposable, which onCleared clears.
 */
package com.obteria.com.vanek_core.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obteria.com.vanek_core.model.movie.Movie
import com.obteria.com.vanek_core.model.movie.MovieRepository
import eu.davidea.flexibleadapter.utils.Log
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MovieDetailViewModel(
    private val repository: MovieRepository
) : ViewModel() {
    private val TAG = this.javaClass.name

    /**
     * Kept apart from the composite so that a later details load can stop the previous carousel
     * before it starts a new one.
     */
    private var imageCarouselDisposable: Disposable? = null
    val movieLiveData: MutableLiveData<Movie> = MutableLiveData()
    val image: MutableLiveData<String> = MutableLiveData()
    val genreMap: MutableMap<Int, String> = mutableMapOf()
    val movieGenres: MutableLiveData<String> = MutableLiveData()
    val mainInformationText: MutableLiveData<String> = MutableLiveData()
    /**
     * The movie and its id must be non-null when assigned, because getDetails dereferences both
     * with !!.
     */
    var movie: Movie? = null
        set(value) {
            field = value
            movieLiveData.postValue(value)
            loadGenres()
            getDetails()
        }
    val compositeDisposable: CompositeDisposable = CompositeDisposable()
    val watchlistIds: HashSet<Int> = hashSetOf()
    var currImagePos = 0

    private fun loadGenres() {
        compositeDisposable.add(
            repository.loadGenres()
                .subscribeOn(Schedulers.io())
                .subscribe { genres, error ->
                    if (error == null) {
                        // The map keeps entries from every load, and a repeated id overwrites its
                        // earlier name.
                        genres.forEach { genreMap[it.id] = it.name }
                        val names = mutableListOf<String>()
                        // A genre id missing from the loaded genres is left out.
                        movie?.genres?.forEach { id -> genreMap[id.toInt()]?.let { names.add(it) } }
                        // Names are joined with a bare comma, so two matched genres give a result
                        // such as "Action,Adventure".
                        movieGenres.postValue(TextUtils.join(",", names))
                    } else {
                        Log.e(TAG, error.localizedMessage)
                    }
                })
    }

    private fun getDetails() {
        // Disposing here stops the old carousel. Its disposed handle stays inside
        // compositeDisposable.
        imageCarouselDisposable?.dispose()
        compositeDisposable.add(
            repository.loadMovieDetails(movie!!.id!!)
                .subscribeOn(Schedulers.io())
                .subscribe({ detail ->
                    movie?.details = detail
                    movieLiveData.postValue(movie)
                    mainInformationText.postValue(
                        "${movie?.year}, FSK 12, verfügbar bis ${detail.untilDateFormatted}"
                    )

                    val images = detail.images
                    // Elvis binds tighter than the comparison, so a null list counts as 0. With
                    // zero or one image, nothing is posted to image.
                    if (images?.size ?: 0 > 1) {
                        currImagePos = 0
                        // The carousel's first tick also posts index 0 before advancing. With
                        // three images the sequence is: t=0 shows 0, t=5s shows 0, t=10s shows 1,
                        // t=15s shows 2 and resets to 0.
                        image.postValue(images?.get(currImagePos))
                        // Cycle through the detail images every five seconds
                        imageCarouselDisposable = Observable.interval(5000, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.computation())
                            .subscribe {
                                image.postValue(images?.get(currImagePos))
                                currImagePos += 1
                                if (currImagePos > images?.lastIndex ?: 0) {
                                    currImagePos = 0
                                }
                            }
                            .addTo(compositeDisposable)
                    }
                }, { e ->
                    Log.e(TAG, e.localizedMessage)
                })
        )
    }

    /**
     * Each call returns a new LiveData that receives (movie, true) on completion or (movie, false)
     * on any error. The caller must observe this returned instance, and watchlistIds is not
     * changed here.
     */
    fun addMovieToWatchlist(movie: Movie): MutableLiveData<Pair<Movie, Boolean>> {
        val liveData = MutableLiveData<Pair<Movie, Boolean>>()
        compositeDisposable.add(
            repository.addMovieToWatchlist(movie.id)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    liveData.postValue(Pair(movie, true))
                }, {
                    liveData.postValue(Pair(movie, false))
                })
        )
        return liveData
    }

    fun deleteMovieFromWatchlist(movie: Movie): MutableLiveData<Pair<Movie, Boolean>> {
        val liveData = MutableLiveData<Pair<Movie, Boolean>>()
        compositeDisposable.add(
            repository.deleteMovieFromWatchlist(movie.id)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    liveData.postValue(Pair(movie, true))
                }, {
                    liveData.postValue(Pair(movie, false))
                })
        )
        return liveData
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes every subscription, the carousel included, while leaving the container
        // usable.
        compositeDisposable.clear()
    }
}
