/*
 * Shows the movies landing screen: a vertical RecyclerView whose adapter draws genres and subset
 * rows, under a Compose overlay that reports loading progress. onCreate injects the factory.
 * onCreateView wires the adapter, using this fragment as its movie, genre and subset listener,
 * then observes the fragment-scoped MovieOverviewViewModel and starts loading. Only the subsets
 * stream drives the overlay through statusResource; genres reach the adapter only when they load
 * successfully. Clicks navigate with replaceCurrentFragment. A movie click first stores the movie
 * in the activity-scoped MovieDetailViewModel, so the detail fragment can read it.
 */
package com.obteria.tvfellow.movie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.movie.Genre
import com.obteria.com.vanek_core.model.movie.Movie
import com.obteria.com.vanek_core.model.movie.Subset
import com.obteria.com.vanek_core.viewmodel.MovieDetailViewModel
import com.obteria.com.vanek_core.viewmodel.MovieOverviewViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.adapter.MovieOverviewListAdapter
import com.obteria.tvfellow.adapter.OnGenreClickListener
import com.obteria.tvfellow.adapter.OnMovieClickListener
import com.obteria.tvfellow.adapter.OnSubsetClickListener
import com.obteria.tvfellow.databinding.MovieOverviewFragmentBinding
import com.obteria.tvfellow.utils.BaseFragment
import com.obteria.tvfellow.utils.ProgressLayout
import javax.inject.Inject

/**
 * The movies section: a row of genres, then one row per subset with its movies. A genre or a
 * subset's "show all" opens its grid (MovieFragment), a movie its detail.
 */
class MovieOverviewFragment : BaseFragment(), OnMovieClickListener, OnGenreClickListener, OnSubsetClickListener {

    /**
     * Injected in onCreate and used in onCreateView, for the adapter's row view models, and in
     * onMovieClick.
     */
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    /**
     * Created in onCreateView with this fragment as owner, so onTryAgainClicked relies on
     * onCreateView having run.
     */
    private lateinit var overviewViewModel: MovieOverviewViewModel

    /** The subsets' loading state: a spinner while they load, the error with "try again". */
    private val statusResource: MutableLiveData<Resource<*>> = MutableLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: MovieOverviewFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.movie_overview_fragment, container, false)
        // The overlay reads statusResource, and this fragment is passed in alongside it; its
        // onTryAgainClicked override below restarts loading.
        binding.statusOverlay.setContent {
            ProgressLayout(statusResource, this)
        }
        // The adapter makes each subset row's MovieSubsetViewModel through the factory.
        val listAdapter = MovieOverviewListAdapter(this, this, this)
        // Set before the adapter is attached, so the factory is already in place when the first
        // rows bind.
        listAdapter.viewModelFactory = viewModelFactory
        // One row per item, stacked vertically.
        binding.subsetListRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.subsetListRecyclerView.adapter = listAdapter

        overviewViewModel = ViewModelProvider(this, viewModelFactory)[MovieOverviewViewModel::class.java]
        // Loading and error states of the genres are dropped, so the genre row keeps its previous
        // list and the overlay is not affected.
        overviewViewModel.genres.observe(viewLifecycleOwner) {
            if (it.status == Resource.Status.SUCCESS) listAdapter.genres = it.data
        }
        // Every subsets state goes to the overlay, but the adapter's list changes only on success,
        // so an error leaves the old rows under the error overlay.
        overviewViewModel.subsets.observe(viewLifecycleOwner) {
            statusResource.value = it
            if (it.status == Resource.Status.SUCCESS) listAdapter.subsets = it.data
        }
        // Called on each view creation, so coming back to this screen reloads both streams.
        overviewViewModel.startLoading()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSupportActionBar(view.findViewById(R.id.toolbar), false)
    }

    override fun onTryAgainClicked(view: View?) {
        // Reloading makes the subsets observer push the new states to statusResource, which
        // replaces the error overlay with the spinner.
        overviewViewModel.startLoading()
    }

    override fun onGenreClick(genre: Genre) {
        // Passed as the named genre argument, which opens the grid for that genre rather than for
        // a subset.
        replaceCurrentFragment(MovieFragment.newInstance(genre = genre), true, null)
    }

    override fun onSubsetClick(subset: Subset) {
        // Opens the same grid fragment, this time for the subset's "show all".
        replaceCurrentFragment(MovieFragment.newInstance(subset), true, null)
    }

    override fun onMovieClick(movie: Movie) {
        // The detail fragment reads the movie from the activity's MovieDetailViewModel.
        ViewModelProvider(requireActivity(), viewModelFactory)[MovieDetailViewModel::class.java].movie = movie
        replaceCurrentFragment(MovieDetailFragment.newInstance(), true, null)
    }

    /** The subset rows show posters only, which have no watchlist bookmark. */
    override fun onWatchlistStateChanged(movie: Movie) {
    }
}
