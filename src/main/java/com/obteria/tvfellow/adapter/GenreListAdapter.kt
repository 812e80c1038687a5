/*
 * Lists genres as rounded cards showing the genre name, diffed by id for identity and by equals
 * for content. Each row forwards its own Genre to the listener given at construction when it is
 * tapped.
 */
package com.obteria.tvfellow.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obteria.com.vanek_core.model.movie.Genre
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.R

class GenreListAdapter(private val genreClickListener: OnGenreClickListener) : ListAdapter<Genre, GenreListAdapter.GenreListItemViewHolder>(GenreDiffCallback()) {
    class GenreDiffCallback : DiffUtil.ItemCallback<Genre>() {
        override fun areItemsTheSame(oldItem: Genre, newItem: Genre): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Genre, newItem: Genre): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenreListItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.round_corner_card_item, parent, false)

        return GenreListItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: GenreListItemViewHolder, position: Int) {
        holder.bindData(getItem(position), genreClickListener)
    }

    class GenreListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cardView: CardView? = null
        var textTitle: TextView? = null

        /**
         * Views are looked up and the card colour applied once per holder, so a later ColorManager
         * change reaches only holders created after it; a missing view id leaves the field null
         * and the safe calls skip it.
         */
        init {
            cardView = view.findViewById(R.id.cardview)
            cardView?.setCardBackgroundColor(ColorManager.accent())

            textTitle = view.findViewById(R.id.textTitle)
        }

        fun bindData(genre: Genre, clickListener: OnGenreClickListener) {
            // The listener is set again on every bind, so a recycled holder reports the genre it
            // currently shows, not the one it was created for.
            itemView.setOnClickListener {
                clickListener.onGenreClick(genre)
            }
            textTitle?.text = genre.name
        }
    }
}
