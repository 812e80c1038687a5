/*
 * Shows one recording's details on a screen with a collapsing toolbar and offers actions on it.
 * The recording and its channel arrive as a pair from an activity-scoped SharedRecordingViewModel.
 * The fragment passes the pair to its own ProgramDetailViewModel through setData, then fills in
 * the texts, the rating badge, the header image and the action buttons from that view model's
 * recordingLiveData and channelRecordingPair. The latest recording and channel are kept in fields
 * so that click handlers and image loading can read them. Injection in onCreate must run before
 * onActivityCreated builds the view models, and the binding from onCreateView must exist before
 * any observer fires.
 */
package com.obteria.tvfellow.recording

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.ContextActionVisibility
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.utils.Util
import com.obteria.com.vanek_core.viewmodel.all.SharedRecordingViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.ProgramDetailViewModel
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.RecordingDetailFragmentBinding
import com.obteria.tvfellow.ui_extension.ProgramContextActionDialog
import com.obteria.tvfellow.utils.BaseFragment
import com.obteria.tvfellow.utils.GlideApp
import javax.inject.Inject

/**
 * The context action view calls back into this fragment for its buttons; only watch, resume and
 * delete do anything here.
 */
class RecordingDetailFragment : BaseFragment(), ProgramContextActionDialog.ClickListener {

    private val TAG = javaClass.name

    /**
     * Filled by MobileApplication.graph.inject in onCreate; both view models are built from it in
     * onActivityCreated, so it must be injected first.
     */
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    /**
     * Scoped to this fragment, so each new instance of the screen gets its own detail state.
     */
    private lateinit var programDetailViewModel: ProgramDetailViewModel
    lateinit var binding: RecordingDetailFragmentBinding
    /**
     * Scoped to the activity, so it is the same instance through which the selected recording
     * reaches this screen.
     */
    private lateinit var sharedRecordingViewModel: SharedRecordingViewModel
    /**
     * Set only by the recordingLiveData observer; it stays null until that emits, and until then
     * the watch and resume clicks do nothing.
     */
    private var recording: Recording? = null
    /**
     * Set from the shared pair and read when the logo fallback URL for the header image is built.
     */
    private var channel: ChannelData? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
                inflater, R.layout.recording_detail_fragment, container, false)

        // Registers this fragment as the receiver of the action buttons' clicks.
        binding.contextActionView.setClickListener(this)

        // Texts come from getLabel lookups, not from the layout's string resources.
        binding.channelNoPermissionsText.text = getLabel(Label.txt_channel_no_permissions)
        binding.programDescriptionHeader.text = getLabel(Label.txt_program_description_caption)

        binding.contextActionView.apply {
            textViewWatch.text = getLabel(Label.txt_watch)
            textViewResume.text = getLabel(Label.txt_streaming_resume)
            textViewWatchChannel.text = getLabel(Label.txt_to_channel)
            textViewRecord.text = getLabel(Label.txt_record)
            textViewSeriesRecord.text = getLabel(Label.txt_record_series)
            textViewDelete.text = getLabel(Label.txt_pvr_delete_button)
            textViewDetails.text = getLabel(Label.txt_menu_detailview)
        }

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The toolbar is looked up through view, so every use below is null-safe.
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = getLabel(Label.txt_details)
        initSupportActionBar(toolbar, false)

        // The background fades from opaque primary to fully transparent from top to bottom in
        // alpha steps of 255, 200, 150, 100 and 0. This keeps the toolbar readable over the image
        // beneath it.
        binding.toolbar.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                        ColorManager.primary(true),
                        ColorUtils.setAlphaComponent(ColorManager.primary(true), 200),
                        ColorUtils.setAlphaComponent(ColorManager.primary(true), 150),
                        ColorUtils.setAlphaComponent(ColorManager.primary(true), 100),
                        ColorUtils.setAlphaComponent(ColorManager.primary(true), 0)))

        // Once the toolbar is collapsed, the scrim covers it in solid primary.
        binding.mainCollapsingToolbar.setContentScrimColor(ColorManager.primary(true))

        showBackArrowInToolbar()

        // change back arrow icon's color to the master primaryText color
        toolbar?.navigationIcon?.let {
            // The icon is wrapped and mutated before tinting, so the tint applies to this instance
            // rather than to drawables sharing its state.
            val wrappedUpArrow: Drawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(wrappedUpArrow.mutate(), ColorManager.primaryText())
            toolbar.navigationIcon = wrappedUpArrow
        }

        // Shows the recording name only while the app bar is fully collapsed. scrollRange starts
        // at -1 meaning "not yet known" and is read on the first callback. With a range of 300, an
        // offset of -300 sums to 0, so the name is shown. Any other offset blanks the title, but
        // only once after it was shown, because isShow guards repeated calls. isShow starts true,
        // so the first callback in an expanded state clears the title.
        binding.appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var isShow = true
            var scrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = binding.appBarLayout.totalScrollRange
                }
                if (scrollRange + verticalOffset == 0) {
                    setTitle(recording?.name ?: " ")
                    isShow = true
                } else if (isShow) {
                    setTitle(" ")
                    isShow = false
                }
            }
        })

        // The activity scope must match the one the recording was shared through; otherwise a
        // fresh, empty view model would be returned.
        sharedRecordingViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SharedRecordingViewModel::class.java)
        programDetailViewModel = ViewModelProvider(this, viewModelFactory).get(ProgramDetailViewModel::class.java)

        // The pair is handed to the detail view model only when non-null. The logo and the action
        // visibility are recomputed on every emission, including a null one.
        sharedRecordingViewModel.sharedRecording.observe(viewLifecycleOwner, {
            it?.let { (recording, channel) ->
                programDetailViewModel.setData(recording, channel)
                this.channel = channel
            }
            binding.channelTextOrLogo.setLogosrc(
                    "${PrefManager.getInstance(requireContext()).getLogoImageUrl()}${it?.second?.getChannelLogo(
                            ColorManager.windowBackground(isLight = true)
                    )}")

            // When no device type has been emitted yet, MobileOtt is assumed.
            val contextActionVisibility = ContextActionVisibility(
                    recording = it?.first,
                    channelData = it?.second,
                    deviceType = mainViewModel.emissionDeviceType.value ?: DeviceType.MobileOtt,
                    context = requireContext()
            )
            showActions(contextActionVisibility)
        })

        // Recomputes the allowed actions when the device type changes, using the current shared
        // pair; nothing happens if no pair is set.
        mainViewModel.emissionDeviceType.observe(viewLifecycleOwner, {
            sharedRecordingViewModel.sharedRecording.value?.let {(recording, channel) ->
                val contextActionVisibility = ContextActionVisibility(
                        recording = recording,
                        channelData = channel,
                        deviceType = mainViewModel.emissionDeviceType.value ?: DeviceType.MobileOtt,
                        context = requireContext()
                )
                showActions(contextActionVisibility)
            }
        })

        // A CloseFragment command leaves the screen through the activity's back handling.
        programDetailViewModel.uiCommand.observe(viewLifecycleOwner, {
            when (it) {
                is ProgramDetailViewModel.Command.CloseFragment -> {
                    activity?.onBackPressed()
                }
            }
        })

        // Picks the rating text in priority order. An adult first element gives the adult-locked
        // label. Otherwise a second-element rating above 0 is used, then a first-element rating
        // above 0, and otherwise the "no rating" label. Example: first rating 16 and second rating
        // 0 gives the short rating label with "16". A null rating counts as 0.
        programDetailViewModel.channelRecordingPair.observe(viewLifecycleOwner, { channelRecordingPair ->

            var parentalString = ""

            // If the pair or either element is null, the badge keeps whatever state it had before.
            if(channelRecordingPair != null && channelRecordingPair.first != null && channelRecordingPair.second != null) {
                if (channelRecordingPair.first!= null && channelRecordingPair.first!!.adult) {
                    parentalString = getLabel(Label.txt_adult_locked_content)
                } else {
                    if (channelRecordingPair.second?.parentalRating?:0 > 0) {
                        parentalString =
                                getLabel(Label.txt_parental_rating_short,
                                        channelRecordingPair.second?.parentalRating.toString())
                    } else {
                        if (channelRecordingPair.first?.parentalRating?:0 > 0) {
                            parentalString =
                                    getLabel(Label.txt_parental_rating_short, channelRecordingPair.first?.parentalRating.toString())
                        } else {
                            parentalString = getLabel(Label.txt_not_parental_rating_short)
                        }
                    }
                }

                // Every branch above assigns a label, so the badge is hidden here only if that
                // lookup yields an empty text.
                if (parentalString.isNotEmpty()) {
                    binding.fskInfo.visibility = View.VISIBLE
                    binding.fskInfo.text = parentalString
                } else {
                    binding.fskInfo.visibility = View.GONE
                }

                // A scheduled recording hides the rating even when a text was set above.
                if (recording?.schedule != null) binding.fskInfo.visibility = View.GONE
            }
        })

        // Exposes the view model to the layout's binding expressions; the lifecycle owner lets
        // LiveData used in the layout update the views.
        binding.viewmodel = programDetailViewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // Stores the recording in the field first, because the visibility checks, the image URL
        // and the click handlers below read this.recording rather than the lambda parameter.
        programDetailViewModel.recordingLiveData.observe(
                viewLifecycleOwner,
                { recording ->
                    this.recording = recording

                    binding.programName.text = recording.name

                    // Prefers the channel's display name, then chName, then an empty text.
                    binding.channelTextOrLogo.setChanneltext(
                            recording.channel?.displayName ?: recording.chName ?: "")

                    binding.programSubname.text = recording.subname
                    // isEmpty() != false is true both for null and for an empty subname, so either
                    // case hides the line.
                    binding.programSubname.visibility =
                            if (recording.subname?.isEmpty() != false) View.GONE else View.VISIBLE

                    binding.textViewStartTime.text =
                            recording.getStartDateFormatted(
                                    binding.textViewStartTime,
                                    false)

                    // The detailed description wins over the short one when both exist.
                    binding.programShortDescription.text =
                            recording.details?.description ?: recording.shortDescription

                    // A recording with a schedule hides the info line, the start time and the
                    // divider view3.
                    binding.programInfoShort.visibility =
                            if (this.recording?.schedule == null) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }

                    binding.textViewStartTime.visibility =
                            if (this.recording?.schedule == null) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }

                    binding.view3.visibility =
                            if (this.recording?.schedule == null) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }

                    // This can only hide the badge, never show it, so its visibility still depends
                    // on the rating observer having made it visible.
                    if (binding.fskInfo.visibility == View.VISIBLE) {
                        binding.fskInfo.visibility =
                                if (this.recording?.schedule == null) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                    }

                    // A category "Drama" gives "Drama, " followed by the formatted duration. A
                    // series text, if present, is then appended after " - ". An empty or null
                    // category contributes nothing.
                    val programInfoText = (
                            if (recording.details?.category.isNullOrEmpty()) "" else "${recording.details?.category}, ") +
                            recording.getDurationFormatted(false)
                    val groupingText = recording.getSeriesText(requireContext(), false)

                    binding.programInfoShort.text =
                            programInfoText +
                                    if (groupingText.isNullOrEmpty()) {
                                        ""
                                    } else {
                                        " - $groupingText"
                                    }

                    // The description block is shown if either the short or the detailed
                    // description has text.
                    val hasDescription =
                            !this.recording?.shortDescription.isNullOrEmpty() ||
                                    !this.recording?.details?.description.isNullOrEmpty()

                    binding.programDescriptionHeader.visibility =
                            if (hasDescription) View.VISIBLE else View.GONE

                    binding.programShortDescription.visibility =
                            if (hasDescription) View.VISIBLE else View.GONE


                    // Both callbacks return false, so Glide still performs its normal handling: it
                    // sets the image on success and moves on to the error request on failure.
                    val listener: RequestListener<Drawable> = object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            return false
                        }
                    }
                    // Empty when the recording has no image or an empty image path; otherwise the
                    // EPG base URL is prefixed to it.
                    val epgImageUrl = this.recording?.image?.takeIf { it.isNotEmpty() }
                            ?.let { "${PrefManager.getInstance(requireContext()).epgImageUrl}$it" } ?: ""

                    // Empty when there is no channel or it yields no logo path; this URL is the
                    // first fallback for the EPG image.
                    val logoImageReducedUrl = this.channel?.getChannelLogo(
                                    ColorManager.windowBackgroundText(isLight = true)
                                    )?.let { "${PrefManager.getInstance(requireContext()).logoImageUrl}$it" } ?: ""

                    // Shared by both the fallback chain and the final else branch as the
                    // last-resort image.
                    val noImageRef = context?.resources?.getDrawable(R.drawable.noimage)
                    val requestNoImage = GlideApp.with(requireContext())
                            .load(noImageRef)
                            .fitCenter()
                            .listener(listener)

                    // Chooses the image source in order. The EPG image is shown with centerCrop;
                    // if it fails, the channel logo is shown centered; if that also fails, the
                    // placeholder is shown. Padding is reset because a previous recording may have
                    // left the logo padding on the view.
                    when {
                        epgImageUrl.isNotEmpty() -> {

                            binding.programImageView.setPadding(0, 0, 0, 0)
                            GlideApp
                                    .with(requireContext())
                                    .load(epgImageUrl)
                                    .error(
                                        GlideApp
                                            .with(requireContext())
                                            .load(logoImageReducedUrl)
                                            .error(requestNoImage)
                                            .centerInside()
                                    )
                                    .centerCrop()
                                    .into(binding.programImageView)
                        }
                        // With a logo but no EPG image, the logo is inset by a fraction of the
                        // screen width. A 1080-pixel width gives 216 pixels left and right and 72
                        // pixels top and bottom. If no width is returned, the padding is left as
                        // it was.
                        logoImageReducedUrl.isNotEmpty() -> {
                            Util.getScreenWidth(this.context)?.let {
                                binding.programImageView.setPadding(it / 5, it / 15, it / 5, it /15)
                            }
                            Glide.with(requireContext())
                                    .load(logoImageReducedUrl)
                                    .listener(object : RequestListener<Drawable> {
                                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                            return false
                                        }

                                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                            return false
                                        }
                                    })
                                    .into(binding.programImageView)
                        }
                        else -> {
                            // Neither URL is available, so the placeholder fills the unpadded
                            // view.
                            binding.programImageView.setPadding(0, 0, 0, 0)
                            requestNoImage.into(binding.programImageView)
                        }
                    }
                })

        // Theme colors are applied once here and are not updated if ColorManager's values change
        // later.
        binding.view.setBackgroundColor(ColorManager.windowBackgroundText())
        binding.view3.setBackgroundColor(ColorManager.windowBackgroundText())
        binding.view4.setBackgroundColor(ColorManager.windowBackgroundText())
        binding.coordinatorRootLayout.setBackgroundColor(ColorManager.windowBackground())
        binding.programImageView.setBackgroundColor(ColorManager.windowBackgroundText(isLight = true))

        binding.programName.setTextColor(ColorManager.windowBackgroundText())
        binding.programSubname.setTextColor(ColorManager.windowBackgroundText())
        binding.programDescriptionHeader.setTextColor(ColorManager.windowBackgroundText())
        binding.programShortDescription.setTextColor(ColorManager.windowBackgroundText())
        binding.fskInfo.setTextColor(ColorManager.windowBackgroundText())
        binding.textViewStartTime.setTextColor(ColorManager.windowBackgroundText())
        binding.programInfoShort.setTextColor(ColorManager.windowBackgroundText())
        binding.contextActionView.channelNoPermissionsText.setTextColor(ColorManager.windowBackgroundText())

        // buttons in the context action layout
        val linearLayout = binding.contextActionView.linearRootContainer
        // Only direct children of the container that are AppCompatButton get the accent colors;
        // other views and nested buttons keep their own.
        for (i in 0 until linearLayout.childCount) {
            val v: View = linearLayout.getChildAt(i)
            if(v is AppCompatButton) {
                v.setBackgroundColor(ColorManager.accent())
                v.setTextColor(ColorManager.accentText())
            }
        }

    }

    /**
     * Runs after the view is gone but uses the binding, which is still reachable since the field
     * is not cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.programImageView.setOnClickListener(null)
    }

    /**
     * Streams the recording stored by the recordingLiveData observer; the click is ignored until
     * that has run.
     */
    override fun watchClicked(view: View) {
        recording?.let {
            requestRecordingStream(it)
        }
    }

    override fun recordClicked(view: View) {

    }

    /**
     * Same precondition as watching: nothing happens until a recording has been stored.
     */
    override fun resumeClicked(view: View) {
        recording?.let {
            requestResumeRecordingStream(it)
        }
    }

    override fun watchChannelClicked(view: View) {

    }

    override fun seriesRecordClicked(view: View) {

    }

    override fun detailsClicked(view: View) {

    }

    /**
     * Deletion goes through the view model's own data, so it does not depend on the recording
     * field being set.
     */
    override fun deleteClicked(view: View) {
        programDetailViewModel.deleteRecording()
    }

    /** The actions the user may take, and the "no permission" line where none is allowed. */
    private fun showActions(visibility: ContextActionVisibility) {
        // Both the buttons and the "no permission" text take their state from the same visibility
        // object, so they stay consistent with each other.
        binding.contextActionView.setActionVisibility(visibility)
        binding.channelNoPermissionsText.visibility = visibility.channelNoPermissionsTextVisibility()
    }
}
