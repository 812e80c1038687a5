/*
 * Shows a movie's details by binding the activity-scoped MovieDetailViewModel into a data-bound
 * layout. Each time the movie LiveData emits, the fragment rebuilds a list of header and body text
 * blocks. Injection in onCreate has to come before onCreateView, because onCreateView uses the
 * injected factory. The toolbar is set up once the view exists.
 */
package com.obteria.tvfellow.movie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.viewmodel.MovieDetailViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.MovieDetailFragmentBinding
import com.obteria.tvfellow.utils.BaseFragment

import javax.inject.Inject

import kotlin.jvm.JvmStatic

class MovieDetailFragment : BaseFragment() {
    private lateinit var movieDetailViewModel: MovieDetailViewModel

    /**
     * Set by MobileApplication.graph.inject in onCreate; reading it earlier throws, since it is
     * lateinit.
     */
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    private lateinit var binding: MovieDetailFragmentBinding
    private val TAG = javaClass.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoping to the activity returns the same instance to any other owner asking that
        // activity, and it outlives this view; activity!! throws if the fragment is detached.
        movieDetailViewModel = ViewModelProvider(activity!!, viewModelFactory).get(MovieDetailViewModel::class.java)
        binding = DataBindingUtil.inflate(inflater, R.layout.movie_detail_fragment, container, false)
        binding.viewmodel = movieDetailViewModel
        // Lets binding expressions observe LiveData and stop when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner

        // The factory builds each child the carousel switches between: a full-size, centre-cropped
        // image.
        binding.imageCarousel.setFactory {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            imageView
        }
        binding.imageCarousel.visibility = View.INVISIBLE
        val inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        binding.imageCarousel.inAnimation = inAnimation
        val outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right)
        binding.imageCarousel.outAnimation = outAnimation

        // Reads image height, image base URL and poster; nothing is shown from them yet
        movieDetailViewModel.movieLiveData.observe(viewLifecycleOwner, Observer{ currentMovie ->
            val deviceHeight = context?.resources?.getDimensionPixelSize(R.dimen.image_height)
            val baseUrl = PrefManager.getInstance(context!!).vodImageUrl
            currentMovie?.poster
        })

        // One header/body block per person category that has any persons
        movieDetailViewModel.movieLiveData.observe(viewLifecycleOwner, Observer{ currentMovie ->
            binding.detailContainer.removeAllViews()
            currentMovie?.details?.personsByCategory?.forEach {
                // Each name is followed by a newline, so "A" and "B" give "A\nB\n". A null or
                // empty list leaves the string empty, and that category is skipped.
                var persons = ""
                it?.second?.forEach {
                    persons += "$it\n"
                }
                if (persons.isNotEmpty()) {
                    // With a null parent, the block's root layout params are dropped, and addView
                    // applies default ones.
                    val headBodyTextBlock = inflater.inflate(R.layout.head_body_text_block, null)
                    val headerText = headBodyTextBlock.findViewById(R.id.headerText) as TextView
                    val bodyText = headBodyTextBlock.findViewById(R.id.bodyText) as TextView
                    // it.first!! throws if a category with persons has a null key.
                    headerText.text = getLabel(this, it.first!!)
                    bodyText.text = persons
                    binding.detailContainer.addView(headBodyTextBlock)
                }
            }
        })

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view exists here because onCreateView has already returned it.
        val toolbar: Toolbar? = view?.findViewById(R.id.toolbar)
        toolbar?.title = "Details"
        initSupportActionBar(toolbar)
        showBackArrowInToolbar()
    }
    companion object {
        /**
         * Lets Java callers write MovieDetailFragment.newInstance().
         */
        @JvmStatic
        fun newInstance() =
            MovieDetailFragment()
    }
}
