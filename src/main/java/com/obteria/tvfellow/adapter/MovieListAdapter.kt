/*
 * Shows Movie objects in a RecyclerView, drawing every row either as a bare poster or as a
 * data-bound info card. The constructor's viewType chooses the style once for the whole list.
 * ListAdapter diffs each submitted list with MovieDiffCallback; onCreateViewHolder inflates the
 * layout for that type, and onBindViewHolder passes the movie, the click listener and, for info
 * cards, genreMap to the holder. Both holders size the poster from the image_height dimension and
 * send row clicks to OnMovieClickListener; info cards also send bookmark taps.
 */
package com.obteria.tvfellow.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.obteria.com.vanek_core.model.movie.Movie
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.MovieEntryViewBinding

class MovieListAdapter(private val viewType: Int, private val movieClickListener: OnMovieClickListener) : ListAdapter<Movie, RecyclerView.ViewHolder>(MovieDiffCallback()) {

    /**
     * Read only when info cards bind. Assigning it triggers no rebind, so rows already bound keep
     * the previous map until they bind again.
     */
    var genreMap: Map<Int, String>? = null

    companion object {
        const val VIEW_TYPE_POSTER_ONLY = 11
        const val VIEW_TYPE_INFO_CARD = 22
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than VIEW_TYPE_POSTER_ONLY, not only VIEW_TYPE_INFO_CARD, builds an info
        // card.
        return if (viewType == VIEW_TYPE_POSTER_ONLY) {
            val view = inflater.inflate(R.layout.image_list_item, parent, false)
            PosterViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.movie_entry_view, parent, false)
            InfoCardViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PosterViewHolder) {
            val movie = getItem(position)
            holder.bindData(movie, movieClickListener)
        } else if (holder is InfoCardViewHolder) {
            val movie = getItem(position)
            holder.bindData(movie, movieClickListener, genreMap)
            // The cast requires the row's context to be a FragmentActivity; any other context
            // throws ClassCastException here.
            holder.binding.lifecycleOwner = holder.context as FragmentActivity
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position reports the same type, so one adapter never mixes poster rows and info
        // cards.
        return viewType
    }

    class MovieDiffCallback : DiffUtil.ItemCallback<Movie>() {
        /**
         * Matching ids mark the same movie; areContentsTheSame then uses Movie's equals to decide
         * whether the row must rebind.
         */
        override fun areItemsTheSame(oldItem: Movie, newItem: Movie): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Movie, newItem: Movie): Boolean {
            return oldItem == newItem
        }
    }


    class PosterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val context = view.context

        var progressBar: ProgressBar? = itemView.findViewById(R.id.progressbar)
        var poster: ImageView? = itemView.findViewById(R.id.image_view)
        var height: Int = 0

        init {
            height = context?.resources?.getDimensionPixelSize(R.dimen.image_height) ?: 0
            // Keeps the poster's aspect ratio: with an image_height of 300 px, the width becomes
            // (300 / 1.49).toInt() = 201 px.
            val width = (height/ 1.49).toInt()
            poster?.layoutParams?.width = width
        }

        /**
         * A new row listener replaces the old one on each bind, so a recycled row always reports
         * the movie it currently shows.
         */
        fun bindData(movie: Movie,
                     movieClickListener: OnMovieClickListener) {
            val imgUrl = PrefManager.getInstance(context!!).getVodImageUrl()
            val imgPath = movie.poster

            // The progress bar is shown on every bind, and nothing in this holder hides it again.
            progressBar?.visibility = View.VISIBLE

            // set the onclick listener
            itemView.setOnClickListener { movieClickListener.onMovieClick(movie) }
        }
    }

    class InfoCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val context = view.context
        /**
         * The non-null assertion requires movie_entry_view to be a data-binding layout; otherwise
         * building the holder throws.
         */
        val binding = DataBindingUtil.bind<MovieEntryViewBinding>(view)!!
        var progressBar: ProgressBar? = view.findViewById<ProgressBar>(R.id.progressbar)
        var poster: ImageView? = itemView.findViewById(R.id.image_view)
        var height: Int = 0

        init {
            // Tints the loading spinner with the accent colour once, when the holder is created.
            progressBar?.indeterminateDrawable?.setColorFilter(
                ColorManager.accent(),
                PorterDuff.Mode.SRC_IN
            )
            height = context?.resources?.getDimensionPixelSize(R.dimen.image_height) ?: 0
            val width = (height/ 1.49).toInt()
            poster?.layoutParams?.width = width
        }

        /**
         * Sets the movie on the binding and replaces both the row and bookmark listeners on each
         * bind. Bookmark taps call onWatchlistStateChanged, while taps elsewhere on the row call
         * onMovieClick.
         */
        fun bindData(movie: Movie,
                     movieClickListener: OnMovieClickListener, genreMap: Map<Int, String>?) {
            binding.movie = movie
            val imgUrl = PrefManager.getInstance(context!!).getVodImageUrl()
            val imgPath = movie.poster

            progressBar?.visibility = View.VISIBLE

            // set the onclick listener
            itemView.setOnClickListener { movieClickListener.onMovieClick(movie) }

            // set onclick listener for bookmark icon
            binding.watchlistBookmark.setOnClickListener { movieClickListener.onWatchlistStateChanged(movie) }
        }
    }
}
