/*
 * Shows the details of one program on a channel: title, times, rating, description, cast blocks, a
 * switchable image and the buttons for actions on it. onCreateView inflates the layout and fills
 * in static labels. onActivityCreated styles the toolbar and wires every observer. A
 * (ProgramEntry, ChannelData) pair from the activity-scoped SharedProgramViewModel is handed to
 * ProgramDetailViewModel.setData. That view model then publishes channelProgramPair,
 * channelRecordingPair and image, which the later observers render. Button clicks come back
 * through the ProgramContextActionDialog.ClickListener methods, which act on the channel and
 * programEntry fields stored by the shared-data observer.
 */
package com.obteria.tvfellow.programoverview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.ContextActionVisibility
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.viewmodel.all.SharedProgramViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.ProgramDetailViewModel
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.ProgramDetailFragmentBinding
import com.obteria.tvfellow.ui_extension.ProgramContextActionDialog
import com.obteria.tvfellow.utils.BaseFragment

import javax.inject.Inject

import timber.log.Timber

/**
 * The channel and programEntry fields stay null until the shared-data observer first runs, so the
 * click handlers check them before acting.
 */
class ProgramDetailFragment : BaseFragment(), ProgramContextActionDialog.ClickListener {
    private lateinit var binding: ProgramDetailFragmentBinding
    @Inject
    lateinit var programViewModelFactory: MobileViewModelFactory
    private val TAG = javaClass.name
    private var sharedProgramViewModel: SharedProgramViewModel? = null
    private lateinit var programDetailViewModel: ProgramDetailViewModel
    /**
     * The same key is used for writing in onSaveInstanceState and for reading in
     * onActivityCreated, so both must stay equal.
     */
    private val sharedDataKey = "sharedData"
    /**
     * Set only by the shared-data observer. Read by the collapsing-toolbar title and by the
     * record, watch and series-record handlers.
     */
    private var programEntry: ProgramEntry? = null
    /**
     * Holds the channel of the shown program. The image observer uses it to build the channel-logo
     * fallback URL.
     */
    var channel: ChannelData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onActivityCreated reads programViewModelFactory, or
        // the lateinit field throws on access.
        MobileApplication.graph.inject(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment system adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate<ProgramDetailFragmentBinding>(inflater, R.layout.program_detail_fragment, container, false)
        // Routes every button of the embedded action view to the ClickListener overrides below.
        binding.contextActionView.setClickListener(this)
        // The image opens the carousel. The image observer removes this listener again when only a
        // channel logo can be shown.
        binding.programImageView.setOnClickListener(imageClickListener)
        binding.programImageView.setBackgroundColor(ColorManager.cellBackground())
        binding.channelNoPermissionsText.text = getLabel(Label.txt_channel_no_permissions)
        binding.programDescriptionHeader.text = getLabel(Label.txt_program_description_caption)

        // Only the button captions are set here. Which buttons are visible is decided later by
        // showActions.
        val ca = binding.contextActionView
        ca.textViewWatch.text = getLabel(Label.txt_watch)
        ca.textViewResume.text = getLabel(Label.txt_streaming_resume)
        ca.textViewWatchChannel.text = getLabel(Label.txt_to_channel)
        ca.textViewRecord.text = getLabel(Label.txt_record)
        ca.textViewSeriesRecord.text = getLabel(Label.txt_record_series)
        ca.textViewDelete.text = getLabel(Label.txt_pvr_delete_button)
        ca.textViewDetails.text = getLabel(Label.txt_menu_detailview)
        return binding.root
    }

    @SuppressLint("ResourceType")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The toolbar is looked up from the fragment's view, so every use below is null-safe.
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = getLabel(Label.txt_details)
        initSupportActionBar(toolbar, false)
        //create a into toolbar graadient for a soft transistion of content
        binding.toolbar.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(ColorManager.primary(true),
                        ColorUtils.setAlphaComponent(ColorManager.primary(true), 200),
                        ColorUtils.setAlphaComponent(ColorManager.primary(true), 150),
                        ColorUtils.setAlphaComponent(ColorManager.primary(true), 100),
                        ColorUtils.setAlphaComponent(ColorManager.primary(true), 0)))
        // The scrim uses the full primary color, which matches the top stop of the toolbar
        // gradient. The gradient's later stops fade through alpha 200, 150 and 100 down to 0 at
        // the bottom.
        binding.mainCollapsingToolbar.setContentScrimColor(ColorManager.primary(true))
        showBackArrowInToolbar()
        if (toolbar != null) {
            toolbar.navigationIcon?.let {
                // mutate() gives this icon its own drawable state, so the tint does not spread to
                // other users of the same drawable.
                val drawable = DrawableCompat.wrap(it)
                DrawableCompat.setTint(drawable.mutate(), ColorManager.primaryText())
                toolbar.navigationIcon = drawable
            }
        }

        // Shows the program name as the title only while the app bar is fully collapsed, and a
        // blank title otherwise.
        binding.appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // -1 marks "not read yet". The range is read once, on the first offset callback, once
            // layout has set it.
            internal var scrollRange = -1

            // Starts true, so the first callback in the expanded state clears the title once.
            // Later expanded callbacks skip setTitle until the bar has collapsed again.
            internal var isShow = true

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = binding.appBarLayout.totalScrollRange
                }
                // verticalOffset runs from 0 down to minus the range. With a range of 400, an
                // offset of -400 gives 0, which means fully collapsed. A missing name falls back
                // to a single space.
                if (scrollRange + verticalOffset == 0) {
                    setTitle(programEntry?.epg?.name ?: " ")
                    isShow = true
                } else if (isShow) {
                    setTitle(" ")
                    isShow = false
                }
            }
        })

        // Get the shared view model
        sharedProgramViewModel = ViewModelProvider(requireActivity(),
                programViewModelFactory
        )[SharedProgramViewModel::class.java]
        // Get the ViewModel.
        programDetailViewModel = ViewModelProvider(this, programViewModelFactory)[ProgramDetailViewModel::class.java]

        // restore the shared data from the saved state
        if (savedInstanceState != null) {
            // as? gives null when nothing was saved under the key, and then no value is reposted.
            val savedData =
                    savedInstanceState.getSerializable(sharedDataKey) as? Pair<ProgramEntry, ChannelData>
            if (savedData != null) {
                // postValue delivers the pair later on the main thread, so the observer registered
                // below still receives it.
                sharedProgramViewModel?.sharedData?.postValue(
                    Pair(savedData.first, savedData.second)
                )
            }
        }
        // Create the observer which updates the UI.
        val sharedDataObserver = Observer<Pair<ProgramEntry, ChannelData>?> { programChPair ->
            // Update the UI, in this case, a ViewModel with new data
            programDetailViewModel.setData(programChPair!!.second!!, programChPair.first?.epg!!)
            // setData requires a non-null pair, channel and program epg; the !! operators throw
            // when any of them is missing.
            channel = programChPair.second
            programEntry = programChPair.first
            // The logo URL is the stored base URL followed by the channel's logo path, picked for
            // the current window background color.
            binding.channelTextOrLogo.setLogosrc(
                PrefManager.getInstance(requireContext()).logoImageUrl + programChPair.second?.getChannelLogo(
                    ColorManager.windowBackground()
                )
            )
            // Pass the channel's current program when the player view model knows one, and
            // otherwise this program's epg. The device type defaults to MobileOtt while the
            // emission type is unset.
            val ca = ContextActionVisibility(programChPair.first, playerViewModel.getProgramNow(programChPair.second)
                    ?: programChPair.first?.epg,
                    programChPair.second!!,
                    mainViewModel.emissionDeviceType.value ?: DeviceType.MobileOtt,
                    false,
                    true,
                    true,
                    false,
                    requireContext())
            showActions(ca)
        }
        // Observe the LiveData with the view lifecycle owner and the observer.
        sharedProgramViewModel?.sharedData?.observe(viewLifecycleOwner, sharedDataObserver)

        // Recomputes the actions from the latest shared pair whenever the emission device type
        // changes. It does nothing before any pair has arrived.
        val emissionListener = Observer<DeviceType> {
            sharedProgramViewModel?.sharedData?.value?.let {
                val ca = ContextActionVisibility(it.first, playerViewModel.getProgramNow(it.second)
                        ?: it.first?.epg,
                        it.second!!,
                        mainViewModel.emissionDeviceType.value ?: DeviceType.MobileOtt,
                        false,
                        true,
                        true,
                        false,
                        requireContext())
                showActions(ca)
            }
        }
        // Observe the LiveData with the view lifecycle owner and the observer.
        mainViewModel.emissionDeviceType.observe(viewLifecycleOwner, emissionListener)

        // Create the observer which updates the UI.
        val channelProgramObserver = Observer<Pair<ChannelData?, ProgramEntry.Epg?>?> { channelPrgmPair ->
            if (channelPrgmPair?.first != null && channelPrgmPair.second != null) {
                // Wraps the epg in a new ProgramEntry keyed by the channel's systemName, falling
                // back to the epg's own channel systemName.
                val ca = ContextActionVisibility(ProgramEntry(channelPrgmPair.first?.systemName
                        ?: channelPrgmPair.second?.channel?.systemName!!
                ,
                        channelPrgmPair.second!!),
                        playerViewModel.getProgramNow(channelPrgmPair.first!!) ?: channelPrgmPair.second!!,
                        channelPrgmPair.first!!,
                        mainViewModel.emissionDeviceType.value ?: DeviceType.MobileOtt,
                        false,
                        true,
                        true,
                        false,
                        requireContext())
                // Several observers call showActions, and whichever runs last decides which
                // buttons are visible.
                showActions(ca)

                // The label is chosen in this order: adult channel, then program rating, then
                // channel rating, then the "not rated" label. For example, a non-adult channel
                // with no program rating and a channel rating of 16 gets the short rating label
                // with "16".
                val adultLockedTxt = if (channelPrgmPair.first!!.adult) getLabel(Label.txt_adult_locked_content)
                else if ((channelPrgmPair.second!!.parentalRating?:0) > 0)
                    getLabel(Label.txt_parental_rating_short, channelPrgmPair.second!!.parentalRating!!.toString())
                else if ((channelPrgmPair.first!!.parentalRating?:0) > 0)
                    getLabel(Label.txt_parental_rating_short, channelPrgmPair.first!!.parentalRating!!.toString())
                else getLabel(Label.txt_not_parental_rating_short)
                // The rating line is hidden only when the chosen label resolves to an empty
                // string.
                if (adultLockedTxt.isNotEmpty()) {
                    binding.fskInfo.visibility = View.VISIBLE
                    binding.fskInfo.text = adultLockedTxt
                } else binding.fskInfo.visibility = View.GONE
                // Shows the display name when present, otherwise the system name.
                binding.channelTextOrLogo.setChanneltext(channelPrgmPair.first!!.displayName
                        ?: channelPrgmPair.first!!.systemName)
            }
            // Runs for any non-null epg, even when the channel half is null and the block above
            // was skipped.
            channelPrgmPair?.second?.let { epg ->
                val duration = epg.getDurationFormatted(false)
                val seasonTxt = epg.getSeriesText(requireContext(), false)
                epg.details?.let {
                    // With category "Drama", duration text "90 min" and season text "S1 E2", this
                    // yields "Drama, 90 min - S1 E2". Without details, the previous short-info
                    // text is kept.
                    val programInfoShortTxt = (it.category?.let { category -> "$category, " } ?: "") + duration + if (seasonTxt != null) " - $seasonTxt" else ""
                    binding.programInfoShort.text = programInfoShortTxt
                }

                binding.programName.text = epg.name
                binding.programSubname.text = epg.subname
                binding.programSubname.visibility = if (epg.subname.isNullOrEmpty()) View.GONE else View.VISIBLE

                binding.textViewStartTime.text = epg.getStartDateFormatted(binding.textViewStartTime, true)

                // Prefers the full description from details over the short description.
                binding.programShortDescription.text = epg.details?.description ?: epg.shortDescription

                // Clears earlier cast blocks so that repeated emissions do not stack duplicates.
                binding.detailContainer.removeAllViews()
                epg.details?.let {
                    it.personsByCategory?.forEach {
                        // Each name is followed by a newline, so ["A", "B"] becomes "A\nB\n". An
                        // empty list adds no block.
                        var personsConcat = ""
                        it.second.forEach { p ->
                            personsConcat += p + "\n"
                        }
                        if (personsConcat.isNotEmpty()) {
                            // Inflated without a parent and then added to detailContainer. The
                            // lookups are null-safe in case activity is missing.
                            val view: View? = activity?.layoutInflater?.inflate(R.layout.head_body_text_block, null)
                            val separator: View? = view?.findViewById(R.id.view2)
                            val headerTxt: TextView? = view?.findViewById(R.id.headerText)
                            val bodyTxt: TextView? = view?.findViewById(R.id.bodyText)

                            headerTxt?.setTextColor(ColorManager.windowBackgroundText())
                            bodyTxt?.setTextColor(ColorManager.windowBackgroundText())

                            // The header text is the label looked up by the category key of this
                            // group.
                            headerTxt?.text = getLabel(it.first)
                            bodyTxt?.text = personsConcat
                            separator?.setBackgroundColor(ColorManager.windowBackgroundText())
                            binding.detailContainer.addView(view)
                        }
                    }
                }
            }
        }
        // Observe the LiveData with the view lifecycle owner and the observer.
        programDetailViewModel.channelProgramPair.observe(viewLifecycleOwner, channelProgramObserver)

        // Create the observer which updates the UI.
        val channelRecordingObserver = Observer<Pair<ChannelData?, Recording?>?> { pair ->
            if (pair?.first != null && pair.second != null) {
                // A recording-based action set built from the recording and its channel. It
                // replaces any action set shown earlier.
                val ca = ContextActionVisibility(pair.second!!,
                        pair.first!!,
                        mainViewModel.emissionDeviceType.value ?: DeviceType.MobileOtt,
                        false,
                        false,
                        false,
                        false,
                        requireContext())
                showActions(ca)
            }
        }
        // Observe the LiveData with the view lifecycle owner and the observer.
        programDetailViewModel.channelRecordingPair.observe(viewLifecycleOwner, channelRecordingObserver)

        // Binding the view model and lifecycle owner lets layout expressions observe its LiveData.
        binding.viewmodel = programDetailViewModel
        binding.lifecycleOwner = viewLifecycleOwner
        val slideIn = AnimationUtils.loadAnimation(binding.view.context, R.anim.slide_in_right)
        val slideOut = AnimationUtils.loadAnimation(binding.view.context, R.anim.slide_out_left)

        // The switcher builds its image views from this factory. It stays invisible until the
        // first image loads. setAnimateFirstView(false) shows that first image without the slide.
        binding.programImageView.setFactory(getFactory(binding.view.context, ImageView.ScaleType.CENTER_CROP))
        binding.programImageView.visibility = View.INVISIBLE
        binding.programImageView.inAnimation = slideIn
        binding.programImageView.outAnimation = slideOut
        binding.programImageView.setAnimateFirstView(false)

        binding.programName.setTextColor(ColorManager.windowBackgroundText())
        binding.programSubname.setTextColor(ColorManager.windowBackgroundText())
        binding.programDescriptionHeader.setTextColor(ColorManager.windowBackgroundText())
        binding.programShortDescription.setTextColor(ColorManager.windowBackgroundText())
        binding.programInfoShort.setTextColor(ColorManager.windowBackgroundText())
        binding.fskInfo.setTextColor(ColorManager.windowBackgroundText())
        binding.textViewStartTime.setTextColor(ColorManager.windowBackgroundText())
        binding.contextActionView.channelNoPermissionsText.setTextColor(ColorManager.windowBackgroundText())

        // An empty URL switches to the channel logo: the image is centered inside, and clicks no
        // longer open the carousel. A non-empty URL loads the program image.
        val observer = Observer<String> { s ->
            if (s.isNullOrEmpty()) {
                // Existing children are removed so that setFactory can add new views that use the
                // CENTER_INSIDE scale type.
                binding.programImageView.removeAllViews()
                binding.programImageView.setFactory(getFactory(binding.view.context, ImageView.ScaleType.CENTER_INSIDE))
                binding.programImageView.setOnClickListener(null)
                // The logo variant depends on the cell background's luminance: values below 0.5
                // count as a dark background.
                val logoUrl = PrefManager.getInstance(requireContext()).logoImageUrl + channel?.getChannelLogo(
                    ColorUtils.calculateLuminance(ColorManager.cellBackground()) < 0.5
                )
                if (logoUrl.isNotEmpty()) {
                    // The switcher becomes visible only when Glide delivers a drawable. If loading
                    // fails, it stays invisible.
                    Glide.with(requireContext()).load(logoUrl).into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable,
                                                     transition: Transition<in Drawable>?
                        ) {
                            binding.programImageView.setImageDrawable(resource)
                            binding.programImageView.visibility = View.VISIBLE
                        }
                    })
                }
            } else {
                Glide.with(requireContext()).load(s).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable,
                                                 transition: Transition<in Drawable>?
                    ) {
                        binding.programImageView.setImageDrawable(resource)
                        binding.programImageView.visibility = View.VISIBLE
                    }
                })
            }
        }
        programDetailViewModel.image.observe(viewLifecycleOwner, observer)

        binding.view.setBackgroundColor(ColorManager.windowBackgroundText())
        binding.view3.setBackgroundColor(ColorManager.windowBackgroundText())
        binding.view4.setBackgroundColor(ColorManager.windowBackgroundText())
        binding.coordinatorRootLayout.setBackgroundColor(ColorManager.windowBackground(true))
        // Only buttons that are direct children of the root container get the accent colors.
        // Nested buttons keep their own colors.
        val group = binding.contextActionView.linearRootContainer
        for (i in 0 until group.childCount) {
            val v = group.getChildAt(i)
            if (v is AppCompatButton) {
                v.setBackgroundColor(ColorManager.accent())
                v.setTextColor(ColorManager.accentText())
            }
        }
    }

    private val imageClickListener = View.OnClickListener {
        // Starts the carousel at the image currently shown by the view model.
        val currIdx = programDetailViewModel.currImagePos
        replaceCurrentFragment(ImageCarouselFragment.newInstance(currIdx), true, null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current shared pair, which may be null, for the restore step in
        // onActivityCreated.
        sharedProgramViewModel?.sharedData?.let {
            outState.putSerializable(sharedDataKey, it.value)
        }
    }

    /**
     * Each view made by the factory is an ImageView that fills its parent with the given scale
     * type.
     */
    internal fun getFactory(context: Context, scaleType: ImageView.ScaleType): ViewSwitcher.ViewFactory {
        return ViewSwitcher.ViewFactory {
            val imageView = ImageView(context)
            imageView.scaleType = scaleType
            imageView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            imageView
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the click listener when the view is torn down.
        binding.programImageView.setOnClickListener(null)
    }

    override fun recordClicked(view: View) {
        // Records only when channel, program and epg have all been delivered. Otherwise the click
        // is ignored.
        if (channel != null && programEntry != null && programEntry!!.epg != null) {
            programDetailViewModel.addRecording(channel!!, programEntry!!.epg!!)
        }
    }

    override fun watchClicked(view: View) {
        // Without a channel or a program, nothing is streamed and an error is logged.
        if(channel != null && programEntry != null)
            requestProgramStream(channel!!, programEntry!!)
        else Timber.e("channel or program is null")
    }

    override fun resumeClicked(view: View) {
    }

    override fun watchChannelClicked(view: View) {
        // Needs only the channel, so it works even when no program is set.
        if (channel != null)
            requestChannelStream(channel!!)
    }

    override fun seriesRecordClicked(view: View) {
        // Uses the same guard as recordClicked, but asks for a series recording.
        if (channel != null && programEntry != null && programEntry!!.epg != null) {
            programDetailViewModel.addSeriesRecording(channel!!, programEntry!!.epg!!)
        }
    }

    override fun detailsClicked(view: View) {

    }

    override fun deleteClicked(view: View) {
        // No fragment-side check is made here; the view model acts on its own recording state.
        programDetailViewModel.deleteRecording()
    }

    /** The actions the user may take, and the "no permission" line where none is allowed. */
    private fun showActions(visibility: ContextActionVisibility) {
        binding.contextActionView.setActionVisibility(visibility)
        // Shows or hides the no-permission line according to the same visibility object.
        binding.channelNoPermissionsText.visibility = visibility.channelNoPermissionsTextVisibility()
    }
}
