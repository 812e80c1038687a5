package com.obteria.tvfellow.adapter

import com.obteria.com.vanek_core.model.movie.Subset

/** A tap on "show more" of a movie subset of the overview. */
interface OnSubsetClickListener {
    fun onSubsetClick(subset: Subset)
}
