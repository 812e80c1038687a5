package com.obteria.tvfellow.adapter

import com.obteria.com.vanek_core.model.movie.Movie

/** Taps on a movie of a list: the movie itself, or its watchlist bookmark. */
interface OnMovieClickListener {
    fun onMovieClick(movie: Movie)

    fun onWatchlistStateChanged(movie: Movie)
}
