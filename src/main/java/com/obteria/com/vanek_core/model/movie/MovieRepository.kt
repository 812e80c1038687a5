/*
 * Wraps MovieService calls in RxJava Singles and keeps genres, subsets and per-id movie lists in
 * memory for the life of the singleton, so repeated requests are answered without the service.
 * Cache writes happen in doOnSuccess, so a result is stored only after a subscribed call succeeds,
 * and a failed call leaves the cache untouched so the next call tries again. Watchlist, add,
 * delete and detail calls pass straight through to the service with no caching.
 */
package com.obteria.com.vanek_core.model.movie

import com.obteria.com.vanek_core.infrastructure.MovieService
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Response

@Singleton
class MovieRepository @Inject constructor(
    private val apiService: MovieService
){

    private val TAG = this.javaClass.name

    private var cachedGenres: MutableList<Genre> = mutableListOf()
    private var cachedSubsets: MutableList<Subset> = mutableListOf()
    private var cachedWatchlist: MutableList<Movie> = mutableListOf()
    private val moviesFromSubset = mutableMapOf<Int, List<Movie>>()
    private val moviesFromGenre = mutableMapOf<Int, List<Movie>>()

    fun loadGenres(): Single<List<Genre>> {
        // Emptiness is the cache test, so an empty list from the service is never served from
        // memory and genres are fetched again on every call until a non-empty list arrives.
        return if (cachedGenres.isNotEmpty()) {
            Single.just(cachedGenres)
        } else {
            apiService.getMovieGenres().doOnSuccess{ cachedGenres = it.toMutableList() }
        }
    }

    fun loadSubsets(): Single<List<Subset>> {
        return if (cachedSubsets.isNotEmpty()) {
            Single.just(cachedSubsets)
        } else {
            apiService.getMovieSubset().doOnSuccess{ cachedSubsets = it.toMutableList() }
        }
    }

    fun loadMoviesForSubset(subsetId: Int): Single<List<Movie>> {
        // Uses containsKey rather than emptiness, so unlike genres and subsets an empty movie list
        // for an id is cached and returned again.
        return if (moviesFromSubset.containsKey(subsetId)) {
            Single.just(moviesFromSubset[subsetId]!!)
        } else {
            apiService.getMoviesForSubsetId(subsetId).doOnSuccess{ moviesFromSubset[subsetId] = it }
        }
    }

    fun loadMoviesForGenre(genreId: Int): Single<List<Movie>> {
        return if (moviesFromGenre.containsKey(genreId)) {
            Single.just(moviesFromGenre[genreId]!!)
        } else {
            apiService.getMoviesForGenre(genreId).doOnSuccess{ moviesFromGenre[genreId] = it }
        }
    }

    fun loadWatchlist(): Single<List<Movie>> {
        return apiService.getMovieWatchlist()
    }

    fun addMovieToWatchlist(movieId: Int): Single<Response<Void>> {
        return apiService.addMovieToWatchlist(MovieService.MovieId(movieId))
    }

    fun deleteMovieFromWatchlist(movieId: Int): Single<Response<Void>> {
        return apiService.removeMovieFromWatchlist(MovieService.MovieId(movieId))
    }

    /**
     * Wraps the id in MovieService.MovieId before calling the service, whereas loadMovieDetails
     * passes the raw Int to the same-named service method.
     */
    fun loadDetailsForMovie(movieId: Int): Single<Movie.Detail> {
        return apiService.getMovieDetailsForId(MovieService.MovieId(movieId))
    }

    fun loadMovieDetails(movieId: Int): Single<Movie.Detail> {
        return apiService.getMovieDetailsForId(movieId)
    }

}
