package com.obteria.tvfellow.adapter

import com.obteria.com.vanek_core.model.movie.Genre

/** A tap on a genre of the movie overview. */
interface OnGenreClickListener {
    fun onGenreClick(genre: Genre)
}
