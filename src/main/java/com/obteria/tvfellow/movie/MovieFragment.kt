/*
 * Shows a grid of movies for one genre, one subset, or the watchlist, chosen by the arguments
 * given to newInstance. onCreate runs injection and reads those arguments. onActivityCreated then
 * asks MovieViewModel to load the matching list, sets the toolbar title and grid width, and
 * observes the movies and genres LiveData to feed the adapter and the progress overlay. A movie
 * click stores the movie in an activity-scoped MovieDetailViewModel before the detail fragment
 * replaces this one. Watchlist toggles call add or delete, show a Snackbar and update the movie's
 * isOnWatchList.
 */
package com.obteria.tvfellow.movie

import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.movie.Genre
import com.obteria.com.vanek_core.model.movie.Movie
import com.obteria.com.vanek_core.model.movie.Subset
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.viewmodel.MovieDetailViewModel
import com.obteria.com.vanek_core.viewmodel.MovieViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.adapter.MovieListAdapter
import com.obteria.tvfellow.adapter.OnMovieClickListener
import com.obteria.tvfellow.databinding.MovieOverviewFragmentBinding
import com.obteria.tvfellow.utils.BaseFragment
import com.obteria.tvfellow.utils.ProgressLayout
import javax.inject.Inject

class MovieFragment : BaseFragment(), OnMovieClickListener {

    companion object {
        val SUBSET_DATA = "subset_bundle_data"
        val GENRE_DATA = "genre_bundle_data"

        /**
         * With both arguments left null this builds the watchlist screen, and onCreate reads the
         * null entries back as null.
         */
        fun newInstance(subset: Subset? = null, genre: Genre? = null) = MovieFragment().apply {
            arguments = Bundle().apply {
                putSerializable(SUBSET_DATA, subset)
                putSerializable(GENRE_DATA, genre)
            }
        }
    }

    private lateinit var movieViewModel: MovieViewModel

    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    lateinit var binding: MovieOverviewFragmentBinding

    private var subset: Subset? = null
    private var genre: Genre? = null

    private val listAdapter = MovieListAdapter(MovieListAdapter.VIEW_TYPE_INFO_CARD, this)
    private var observableResource: Resource<List<Movie>> = Resource.loading()

    /**
     * Scoped to the hosting activity, so the movie set in onMovieClick lives in that activity's
     * store rather than this fragment's. Being lazy, it is first built after injection, and it
     * needs the fragment to be attached because of activity!!.
     */
    private val movieDetailViewModel: MovieDetailViewModel by lazy {
        ViewModelProvider(activity!!, viewModelFactory).get(MovieDetailViewModel::class.java)
    }

    /**
     * Receives every movies emission in onActivityCreated and is passed to ProgressLayout in
     * onCreateView, so the overlay follows the loading, success and error states.
     */
    private val statusResource: MutableLiveData<Resource<*>> = MutableLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads viewModelFactory, including the lazy
        // movieDetailViewModel.
        MobileApplication.graph.inject(this)
        // The safe casts leave a field null when its argument is absent or of another type.
        genre = arguments?.get(GENRE_DATA) as? Genre
        subset = arguments?.get(SUBSET_DATA) as? Subset

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Only genre and subset screens get the watchlist action, so the watchlist screen itself,
        // where both are null, has none.
        if (genre != null || subset != null) {
            val watchlistItem: MenuItem? = menu.add(0, WATCHLIST_ITEM_ID, 0, "Watchlist")
            watchlistItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // SRC_IN tints the icon with the primary text color whatever its own colors are.
            val drawable = resources.getDrawable(R.drawable.ic_book_black_24dp)
            drawable.setColorFilter(
                PorterDuffColorFilter(ColorManager.primaryText(), PorterDuff.Mode.SRC_IN)
            )
            watchlistItem?.icon = drawable
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == WATCHLIST_ITEM_ID) {
            // newInstance() with no arguments opens the watchlist screen; the super result is
            // still returned.
            replaceCurrentFragment(newInstance(), true, null)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.movie_overview_fragment, container, false)

        binding.statusOverlay.setContent {
            ProgressLayout(statusResource, this)
        }
        return binding.getRoot()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The toolbar comes from the inflated view, so this needs onCreateView to have run.
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        initSupportActionBar(toolbar)
        showBackArrowInToolbar()

        movieViewModel = ViewModelProvider(this, viewModelFactory).get(MovieViewModel::class.java)

        // Local copies of the mutable fields let the when branches smart-cast to non-null; genre
        // wins when both are set.
        val genre = this.genre
        val subset = this.subset
        when {
            genre != null ->
                movieViewModel.loadMovies(genre).also {
                    toolbar?.setTitle(genre.name)
                }
            subset != null ->
                movieViewModel.loadMovies(subset).also {
                    toolbar?.setTitle(subset.name)
                }
            else ->
                movieViewModel.loadWatchlist().also {
                    toolbar?.setTitle(resources.getLabel(Label.txt_movie_watchlist_caption))
                }
        }

        val isTablet = resources.getBoolean(R.bool.isTablet)
        // For example, a tablet in landscape gets 3 columns and a phone in portrait gets 1.
        val numberOfColumn = when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE ->
                if (isTablet) {
                    3
                } else {
                    2
                }
            else ->
                if (isTablet) {
                    2
                } else {
                    1
                }

        }

        binding.subsetListRecyclerView.apply {
            layoutManager = GridLayoutManager(context, numberOfColumn)
            adapter = listAdapter
            setHasFixedSize(true)
        }

        movieViewModel.movies.observe(viewLifecycleOwner, Observer {
            // Emissions must be non-null, since !! throws on a null value.
            observableResource.status = it?.status!!
            statusResource.value = it
            when (it.status) {
                // Only SUCCESS replaces the list; on ERROR the adapter keeps its previous items,
                // and LOADING changes only the overlay.
                Resource.Status.ERROR ->
                    observableResource.throwable = it.throwable
                Resource.Status.SUCCESS -> {
                    listAdapter.submitList(it.data)
                }
                else -> {
                }
            }
        })

        movieViewModel.genres.observe(viewLifecycleOwner, Observer {
            // Builds an id-to-name lookup. A null list gives an empty map, and a duplicate id
            // keeps the last name.
            val genreMap = HashMap<Int, String>()
            for (genre in it ?: listOf()) {
                genreMap.put(genre.id, genre.name)
            }
            listAdapter.genreMap = genreMap
        })
    }

    override fun onMovieClick(movie: Movie) {
        Log.e(TAG, "onMovieClick = ${movie.title}")
        // Stored before the transaction so the shared view model already holds the movie when the
        // detail screen is shown.
        movieDetailViewModel.movie = movie
        replaceCurrentFragment(MovieDetailFragment.newInstance(), true, null)
    }

    override fun onWatchlistStateChanged(movie: Movie) {

        // Registering reads the current flag once, because LiveData delivers its latest value to a
        // new observer that is active. If no value is set yet, the observer waits for one.
        movie.isOnWatchList.observe(this, Observer<Boolean> {
            if (it == true) {
                movieViewModel.deleteMovieFromWatchlist(movie).observe(this@MovieFragment, Observer<Pair<Movie, Boolean>> {
                    // second is the success flag. On failure the previous state is posted again: a
                    // movie on the watchlist whose delete fails gets true back.
                    if (it?.second!!) {
                        Snackbar.make(binding.getRoot(), "Removed succesffully", Snackbar.LENGTH_SHORT).show()
                        movie.isOnWatchList.postValue(false)
                    } else {
                        Snackbar.make(binding.getRoot(), "Removed failed", Snackbar.LENGTH_SHORT).show()
                        movie.isOnWatchList.postValue(true)
                    }
                })
            } else {
                movieViewModel.addMovieToWatchlist(movie).observe(this@MovieFragment, Observer<Pair<Movie, Boolean>> {
                    if (it?.second!!) {
                        Snackbar.make(binding.getRoot(), "Added succesffully", Snackbar.LENGTH_SHORT).show()
                        movie.isOnWatchList.postValue(true)
                    } else {
                        Snackbar.make(binding.getRoot(), "Added failed", Snackbar.LENGTH_SHORT).show()
                        movie.isOnWatchList.postValue(false)
                    }
                })
            }
            // Removes every observer this fragment holds on the flag, including this one. Without
            // this, the postValue in the result callbacks would fire it again and toggle the movie
            // back.
            movie.isOnWatchList.removeObservers(this@MovieFragment)

        })

    }

    private val TAG = javaClass.name

    private val WATCHLIST_ITEM_ID = 11224
}
