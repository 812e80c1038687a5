/*
 * A RecyclerView adapter that shows an optional genre row first and then one card per subset.
 * Setting genres or subsets redraws the whole list. Each subset card gets a MovieSubsetViewModel
 * from a ViewModelProvider scoped to the hosting activity and keyed by the subset name, so binding
 * the same name again reuses the same model. Clicks go out through the three listeners, and
 * viewModelFactory must be injected before any subset row is bound.
 */
package com.obteria.tvfellow.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obteria.com.vanek_core.model.movie.Genre
import com.obteria.com.vanek_core.model.movie.Subset
import com.obteria.com.vanek_core.viewmodel.MovieSubsetViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.SubsetCardBinding
import javax.inject.Inject

class MovieOverviewListAdapter(
    val movieClickListener: OnMovieClickListener,
    val genreClickListener: OnGenreClickListener,
    val subsetClickListener: OnSubsetClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * View type ids that getItemViewType returns and onCreateViewHolder switches on; any other
     * value falls back to a subset card.
     */
    companion object{
        const val GENRE_TYPE=111
        const val SUBSET_TYPE=222
    }
    private val TAG = this.javaClass.simpleName
    /**
     * Setting genres to null removes the genre row, which moves every subset up one position.
     */
    var genres : List<Genre>? = null
        set(value){
            field=value
            notifyDataSetChanged()
        }
    var subsets : List<Subset>? =null
    set(value) {
        field=value
        notifyDataSetChanged()
    }
    /**
     * As a lateinit property, this throws UninitializedPropertyAccessException if a subset row is
     * bound before injection.
     */
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            GENRE_TYPE -> {
                GenreListViewHolder(inflater.inflate(R.layout.recylerview, parent, false))
            }
            SUBSET_TYPE -> {
                SubsetViewHolder(inflater.inflate(R.layout.subset_card, parent, false))
            }
            else -> {
                SubsetViewHolder(inflater.inflate(R.layout.subset_card, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        // For example, genres set and 3 subsets give 4 rows, genres null and 3 subsets give 3
        // rows, and both null give 0.
        return (if(genres!=null) 1 else 0) + (subsets?.size?:0)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GenreListViewHolder -> holder.bindData(genres,genreClickListener)
            is SubsetViewHolder -> {
                // Row 0 is the genre row when there are genres, so position 1 maps to subsets[0].
                val subsetItem = subsets?.get(if (genres != null) position - 1 else position)

                //creating subsetViewModel, keyed by the subset name
                val viewModel = ViewModelProvider(holder.context as FragmentActivity, viewModelFactory)[subsetItem?.name!!,MovieSubsetViewModel::class.java]
                // The model may be one reused from an earlier bind, so its subset is overwritten
                // here before the binding reads it.
                viewModel.subset=subsetItem
                holder.bindData(viewModel, subsetClickListener, movieClickListener)
                // The activity is the lifecycle owner, so the binding follows the activity's
                // lifecycle rather than the row's.
                holder.binding.lifecycleOwner=holder.context as LifecycleOwner
            }
        }
    }



    // The first row holds the genre list (once there are genres), all following rows are subsets
    override fun getItemViewType(position: Int): Int {
        return when(position){
            0->{
                // For example, with genres null, position 0 is a subset card that maps to
                // subsets[0].
                if (genres != null) GENRE_TYPE else SUBSET_TYPE
            }
            else ->{
                SUBSET_TYPE
            }
        }
    }
    class GenreListViewHolder(view : View): RecyclerView.ViewHolder(view) {
        var genreList : RecyclerView? = view.findViewById(R.id.horizontal_list)
        val context = view.context

        fun bindData(genres: List<Genre>?,  genreClickListener: OnGenreClickListener) {
            // With null genres, the row keeps whatever adapter it had before.
            if (genres != null) {
                genreList?.layoutManager= LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                // A new GenreListAdapter is created on every bind.
                val adapter = GenreListAdapter(genreClickListener)
                genreList?.adapter = adapter
                adapter.submitList(genres)
            }
        }
    }
    class SubsetViewHolder(view: View) :  RecyclerView.ViewHolder(view) {
        val context = view.context
        /**
         * The inflated view must be the root of the subset_card layout, or the non-null assertion
         * throws.
         */
        val binding = DataBindingUtil.bind<SubsetCardBinding>(view)!!
        /**
         * Created once per holder and set again on each bind.
         */
        private val linearLayoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        fun bindData(
            subsetViewModel: MovieSubsetViewModel,
            subsetClickListener: OnSubsetClickListener,
            movieClickListener: OnMovieClickListener) {
            binding.horizontalList.layoutManager=linearLayoutManager
            binding.horizontalList.adapter=MovieListAdapter(MovieListAdapter.VIEW_TYPE_POSTER_ONLY,movieClickListener)


            binding.textViewShowMore.setOnClickListener{
                // The subset is read when the click happens, so it is whatever the model holds at
                // that moment.
                subsetClickListener.onSubsetClick(subsetViewModel.subset!!)
            }
            binding.horizontalList.setHasFixedSize(true)
            binding.svm=subsetViewModel
            // Applies the new model at once, so a recycled card does not briefly show the previous
            // subset.
            binding.executePendingBindings()


        }
    }


}
