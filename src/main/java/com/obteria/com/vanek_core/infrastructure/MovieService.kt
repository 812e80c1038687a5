package com.obteria.com.vanek_core.infrastructure

import com.obteria.com.vanek_core.model.movie.Genre
import com.obteria.com.vanek_core.model.movie.Movie
import com.obteria.com.vanek_core.model.movie.Subset

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MovieService {

    @GET("v2/movies/subsets")
    fun getMovieSubset(): Single<List<Subset>>

    @GET("v2/movies/subsets/{subsetId}")
    fun getMoviesForSubsetId(@Path("subsetId") subsetId: Int): Single<List<Movie>>

    @GET("v2/movies/overview")
    fun getMovieOverviewForId(@Query("movieId") movieId: MovieId): Single<Movie>

    @GET("v2/movies/details")
    fun getMovieDetailsForId(@Query("movieId") movieId: MovieId): Single<Movie.Detail>

    /**
     * Overload of the call above on the same endpoint, but the raw Int is sent as the query value
     * instead of the wrapper.
     */
    @GET("v2/movies/details")
    fun getMovieDetailsForId(@Query("movieId") movieId: Int): Single<Movie.Detail>

    @GET("v2/movies/watchlist")
    fun getMovieWatchlist(): Single<List<Movie>>

    /**
     * The MovieId wrapper goes in the request body through the configured converter, whereas
     * removal passes it as a query parameter.
     */
    @POST("v2/movies/watchlist")
    fun addMovieToWatchlist(@Body movieId: MovieId): Single<Response<Void>>

    @DELETE("v2/movies/watchlist")
    fun removeMovieFromWatchlist(@Query("movieId") movieId: MovieId): Single<Response<Void>>

    @GET("v2/movies/genres")
    fun getMovieGenres(): Single<List<Genre>>

    /**
     * The whole response body is the genre name, so the configured converter must be able to
     * produce a String.
     */
    @GET("v2/movies/genres/{genreId}/name")
    fun getNameForGenreId(@Path("genreId") genreId: Int): Single<String>

    @GET("v2/movies/genres/{genreId}")
    fun getMoviesForGenre(@Path("genreId") genreId: Int): Single<List<Movie>>

    data class MovieId(val movieId: Int) {
        // A query value is sent as its toString(), which is the bare id.
        override fun toString() = movieId.toString()
    }
}
