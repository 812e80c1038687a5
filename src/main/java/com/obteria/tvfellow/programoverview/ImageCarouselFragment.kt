/*
 * Shows each image of a program as a swipeable ViewPager page, starting at a page derived from the
 * position passed to newInstance. onCreate reads and adjusts that position. onActivityCreated then
 * feeds the activity-scoped shared program data into a fragment-scoped detail view model, whose
 * images list builds a fresh adapter on each emission. Every page is built in code as a
 * RelativeLayout with a centred, accent-tinted spinner under the image, and Glide hides the
 * spinner when loading ends either way. The bottom navigation is hidden during setup and shown
 * again in onDestroy.
 */
package com.obteria.tvfellow.programoverview

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.viewmodel.all.SharedProgramViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.ProgramDetailViewModel
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MainActivity
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.ImageCarouselFragmentBinding
import com.obteria.tvfellow.utils.BaseFragment

import javax.inject.Inject

/**
 * Displays a carousel of all the images of a program.
 */
class ImageCarouselFragment :
    BaseFragment() {
    private lateinit var binding: ImageCarouselFragmentBinding
    private val TAG = javaClass.name
    private var carouselAdapter: ImageCarouselAdapter? = null

    @Inject
    lateinit var programViewModelFactory: MobileViewModelFactory
    /**
     * Page selected whenever a new images list arrives; set from the argument in onCreate.
     */
    private var imagePos : Int = 0

    private lateinit var sharedProgramViewModel: SharedProgramViewModel
    private lateinit var programDetailViewModel: ProgramDetailViewModel

    /**
     * Builds pages on demand from images, a list of names relative to the EPG base URL;
     * instantiateItem returns the page layout itself, so isViewFromObject only has to compare the
     * two.
     */
    private class ImageCarouselAdapter : PagerAdapter() {
        var images: List<String> = emptyList()

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int = images.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // create a RelativeLayout
            val layout = RelativeLayout(container.context)

            // create ImageView
            val imageView = ImageView(container.context)

            // create ProgressBar
            val progressBar = ProgressBar(container.context)

            //set view layout params
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Plain ViewGroup params; RelativeLayout converts them to its own type when the
            // progress bar is added below, which is what lets the later type check succeed.
            val progressBarLayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layout.layoutParams = layoutParams
            layout.gravity = Gravity.CENTER

            imageView.layoutParams = layoutParams
            // add ImageView to RelativeLayout
            progressBar.layoutParams = progressBarLayoutParams
            progressBar.isIndeterminate = true
            layout.addView(progressBar)
            // The image view is added last, so it is drawn above the spinner once loaded.
            layout.addView(imageView)
            // add RelativeLayout to ViewPager
            container.addView(layout)

            val progressDrawable = progressBar.indeterminateDrawable

            // This must run after addView: before it the params are plain ViewGroup params, and
            // the check would yield null instead of a layout that can take the centring rule.
            val progressBarParam : RelativeLayout.LayoutParams? =
                if (progressBar.layoutParams is RelativeLayout.LayoutParams)
                    progressBar.layoutParams as RelativeLayout.LayoutParams
                else null

            progressBarParam?.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar.layoutParams = progressBarParam;

            // Set the color
            progressDrawable.setColorFilter(
                ColorManager.accent(), android.graphics.PorterDuff.Mode.SRC_IN)

            // hides the progress bar once loading has finished
            val hideProgressListener = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar.visibility = View.GONE
                    // Returning false in both callbacks leaves Glide to update the image view as
                    // it normally would.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    return false
                }
            }

            // A non-empty name is appended to the EPG base URL from PrefManager, e.g. the base
            // plus "poster.jpg"; an empty entry is passed to Glide unchanged.
            var image = images[position]
            if (!image.isEmpty()) {
                image = PrefManager.getInstance(container.context).epgImageUrl + image
            }
            Glide.with(imageView.context).load(image).listener(hideProgressListener).into(imageView)
            return layout
        }

        /**
         * Only removes the page when it is the RelativeLayout made by instantiateItem; any other
         * object is ignored.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val layout: RelativeLayout? = if (obj is RelativeLayout) obj else null

            if (layout != null) {
                container.removeView(layout)
            }
        }
    }

    companion object {
        const val IMAGE_POSITION = "image_position"

        /**
         * Stores the caller's position in the arguments under IMAGE_POSITION for onCreate to read.
         */
        fun newInstance(position: Int): ImageCarouselFragment {
            val fragment = ImageCarouselFragment()
            val args = Bundle()
            args.putInt(IMAGE_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)

        // Positive positions are shifted down by one: 3 becomes page 2, 0 stays 0, and negatives
        // are kept; with no arguments imagePos stays 0.
        arguments?.getInt(IMAGE_POSITION)?.let { pos ->
            imagePos = pos
            if (pos > 0) imagePos = (pos-1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater,R.layout.image_carousel_fragment, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        initSupportActionBar(toolbar)
        showBackArrowInToolbar()

         (activity as? MainActivity)?.hideBottomNavigationView()

        // Scoped to the activity, so it is shared with other fragments of the same activity; the
        // detail view model below lives only as long as this fragment.
        sharedProgramViewModel =
            ViewModelProvider(activity!!, programViewModelFactory).get(SharedProgramViewModel::class.java)

        programDetailViewModel =
            ViewModelProvider(this, programViewModelFactory).get(ProgramDetailViewModel::class.java)

        sharedProgramViewModel.sharedData.observe(viewLifecycleOwner, Observer {
            // The !! assertions throw if an emission is null or lacks its second value or its
            // first value's epg.
            programDetailViewModel.setData(it?.second!!, it?.first?.epg!!)
            setTitle(it?.first?.epg?.name ?: "")
        })

        // Each emission replaces the adapter and jumps back to imagePos, so a later list undoes
        // any swiping done so far; a null list is skipped.
        programDetailViewModel.images.observe(viewLifecycleOwner, Observer {
            it?.let { images->
                carouselAdapter = ImageCarouselAdapter()
                carouselAdapter?.images = images
                binding.viewpager.adapter = carouselAdapter
                binding.viewpager.currentItem = imagePos
                carouselAdapter?.notifyDataSetChanged()
            }
        })

        // Backgrounds follow ColorManager's window background and primary colours, applied after
        // the layout is inflated.
        binding.coordinatorRootLayout.setBackgroundColor(ColorManager.windowBackground())
        binding.imageCarouselRoot.setBackgroundColor(ColorManager.windowBackground())
        binding.viewpager.setBackgroundColor(ColorManager.windowBackground())
        binding.toolbar.setBackgroundColor(ColorManager.primary())

    }

    /**
     * Reverses the hiding done in onActivityCreated; it runs when the fragment is destroyed, not
     * when only its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as? MainActivity)?.showBottomNavigationView()
    }

}
