/*
 * Shows a radio program list with one row per channel, holding the entry on now and the next one,
 * in a grid whose column count depends on orientation and tablet size. The activity-scoped
 * ProgramViewModel is asked for radio data when the activity is created, on pull-to-refresh, on
 * try-again and every 60 seconds while the fragment is resumed. The fragment observes radioEntries
 * to rebuild the adapter, and observes filterConstraint to narrow the rows. A tap starts a stream
 * for streaming channels, and a long press opens a context action dialog. onPause saves the first
 * visible position and stops the running timer.
 */
package com.obteria.tvfellow.programoverview

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.viewmodel.all.ProgramViewModel
import com.obteria.com.vanek_core.viewmodel.all.SharedProgramViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.ProgramDetailViewModel
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.adapter.ListAdapter
import com.obteria.tvfellow.databinding.ProgramOverviewFragmentBinding
import com.obteria.tvfellow.ui_extension.ProgramContextActionDialog
import com.obteria.tvfellow.utils.BaseFragment
import eu.davidea.flexibleadapter.FlexibleAdapter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.Pair
import kotlin.Triple

class RadioProgramFragment : BaseFragment(), FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemLongClickListener {

    private val TAG = javaClass.name

    @Inject
    lateinit var viewModelFactory:MobileViewModelFactory
    private lateinit var programViewModel: ProgramViewModel
    /**
     * Bound to the layout as resource, and mutated in place by the radioEntries observer (status,
     * throwable), so the binding keeps the same object throughout.
     */
    private lateinit var observableResource: Resource<HashMap<ChannelData, ProgramEntry>>

    private lateinit var binding: ProgramOverviewFragmentBinding
    /**
     * Cold interval that first emits after 60 seconds and then every 60 seconds. Each subscription
     * in onResume starts its own count from zero.
     */
    private val timer = Observable.interval(60, 60, TimeUnit.SECONDS)
    /**
     * Holds every timer subscription made in onResume and is disposed only in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Timer subscription of the current resume, disposed again in onPause.
     */
    private var updateProgramDisposable: Disposable?=null
    var listAdapter: ListAdapter<RadioEntryView>? = null
    /**
     * Full row list from the last successful load. Filtering is applied to this list, not to the
     * adapter's current, possibly already filtered items.
     */
    private var originalList: List<RadioEntryView>? = null

    init {
        // Starts as loading so the layout has a status to show before the first data arrives.
        observableResource = Resource.loading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (MobileApplication.graph).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.program_overview_fragment, container, false)

        binding.timeToolbar?.root?.visibility = View.GONE
        binding.editTextSearchFilter.hint = this.getLabel(Label.txt_program_channel_filter)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Falls back to position 0 when the adapter or its layout manager is not available.
        programViewModel.setFirstItemPosition(
            listAdapter?.flexibleLayoutManager?.findFirstVisibleItemPosition() ?: 0)
        // The next resume starts the timer again.
        updateProgramDisposable?.dispose()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = resources.getLabel(Label.txt_menu_radio)
        initSupportActionBar(toolbar)
        showBackArrowInToolbar()


        // Scoped to the activity, so any fragment of that activity that requests ProgramViewModel
        // gets this same instance.
        programViewModel =
                ViewModelProvider(activity!!, viewModelFactory).get(ProgramViewModel::class.java)
        with(binding) {
            fragment = this@RadioProgramFragment
            viewmodel = programViewModel
            resource = observableResource
            timeToolbar?.fabtoolbarFab?.hide()
        }

        // Stores the new filter text, then re-filters originalList. Before the first load
        // originalList is null, so only the text is stored and it applies once data comes in.
        programViewModel.filterConstraint.observe(viewLifecycleOwner,
            Observer<String?> {
                listAdapter?.setFilter(it)
                if (originalList != null) {
                    listAdapter?.run {
                        this.filterItems(originalList!!)
                    }
                }
            })

        binding.coordinatorRootLayout.setBackgroundColor(ColorManager.windowBackground())
        binding.mainCollapsingToolbar.setContentScrimColor(ColorManager.primary())
        binding.mainCollapsingToolbar.setBackgroundColor(ColorManager.primary())
        binding.editTextSearchFilter.backgroundTintList = ColorStateList.valueOf(ColorManager.accent())
        binding.editTextSearchFilter.setTextColor(ColorManager.primaryText())
        binding.editTextSearchFilter.setHintTextColor(ColorManager.primaryText())

        val tabletSize = resources.getBoolean(R.bool.isTablet)
        val orientation = resources.configuration.orientation
        // Landscape gives 3 columns on a tablet and 2 on a phone; any other orientation gives 2 on
        // a tablet and 1 on a phone.
        val spanCount = when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                if (tabletSize) 3 else 2
            }
            else -> {
                if (tabletSize) 2 else 1
            }
        }

        // Created with no items; rows are supplied in successfulDataCallback.
        listAdapter = ListAdapter(null, context)
        val gridLayoutManager =
            GridLayoutManager(context, spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Header rows take the whole width, for example 3 cells when spanCount is 3,
                    // while every other row takes a single cell.
                    override fun getSpanSize(pos: Int): Int {
                        return when (listAdapter?.getItemViewType(pos)) {
                            R.layout.header_title_item -> spanCount
                            else -> 1
                        }
                    }
                }
            }

        with(binding.programListRecyclerView) {
            // Touching the list closes the keyboard and clears focus from the search field.
            setOnTouchListener(hideKeyBoard)
            layoutManager = gridLayoutManager
            adapter = listAdapter
        }

        listAdapter?.addListener(this)

        // Set the srRefresh to call data methods
        binding.swipeRefreshLayout.setOnRefreshListener { programViewModel.getRadioProgram() }

        // The status is copied first in every case. ERROR keeps the throwable, SUCCESS rebuilds
        // the list and relies on data being non-null, and any other status only updates the
        // status. Both ERROR and SUCCESS end the refresh spinner.
        programViewModel.radioEntries.observe(viewLifecycleOwner, Observer {
            observableResource.status = it.status
            when (it.status) {
                Resource.Status.ERROR -> {
                    observableResource.throwable = it.throwable
                    binding.swipeRefreshLayout.isRefreshing = false
                }
                Resource.Status.SUCCESS -> {
                    successfulDataCallback(it.data!!)
                    binding.swipeRefreshLayout.isRefreshing = false
                }
                else -> { }
            }
        })
        with (programViewModel) {
            // Initial load once the observers are in place.
            getRadioProgram()
        }
    }

    override fun onResume() {
        super.onResume()
        // Periodic refresh passing false, unlike the other calls, which use getRadioProgram's
        // default.
        updateProgramDisposable = timer.subscribe {
            with (programViewModel) {
                getRadioProgram(false)
            }
        }
            ?.addTo(compositeDisposable)
    }

    @Suppress("UndocumentedPublicFunction", "UNCHECKED_CAST")
    private fun successfulDataCallback(
       data: List<Triple<ChannelData, Pair<ProgramEntry, ProgramEntry>, Boolean?>>
    ) {
        listAdapter?.run {
            // Empties the adapter before the rebuilt list is set.
            this.clear()
        }
        val list = ArrayList<RadioEntryView>().apply {
            // One row per triple: the current entry, the next entry, the channel and its streaming
            // flag, plus the total row count. The triple's Boolean is not used.
            data.forEach { (channel, entries, _) ->
                add(RadioEntryView(
                    entries.first,
                    entries.second,
                    channel,
                    channel.streaming,
                    data.size)
                )
            }
        }
        originalList = list
        listAdapter?.run {
            updateDataSet(list)
            addListener(this@RadioProgramFragment)
            // Turns on sticky headers that are displayed from startup, and shows all headers.
            setUnlinkAllItemsOnRemoveHeaders(true)
            setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(true)
                .setDisplayHeadersAtStartUp(true)
                .showAllHeaders()
        }
        // Pull-to-refresh is enabled after a successful load.
        binding.swipeRefreshLayout.isEnabled = true
    }

    override fun onTryAgainClicked(view: View?) {
        super.onTryAgainClicked(view)
        programViewModel.getRadioProgram()
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        // A stream is requested only for a channel whose streaming flag is set, using the epg of
        // the current entry, which may be null.
        val radioEntryView = listAdapter?.getItem(position) as RadioEntryView
        val channel = radioEntryView.channel
        val entry = radioEntryView.entryNow
        if (channel != null && channel.streaming) {
            requestChannelStream(channel, entry?.epg)
        }
        // Returning false from the click handler.
        return false
    }

    /** A long press offers the context actions of the program running now on the row's channel. */
    override fun onItemLongClick(position: Int) {
        // Returns without showing anything if the item, its channel or its current entry is
        // missing.
        val radioEntryView = listAdapter?.getItem(position) ?: return
        val channel = radioEntryView.channel ?: return
        val entry = radioEntryView.entryNow ?: return
        // Scoped to this fragment. It gets data only when the current entry has an epg.
        val programDetailViewModel = ViewModelProvider(this, viewModelFactory)[ProgramDetailViewModel::class.java]
        entry.epg?.let { programDetailViewModel.setData(channel, it) }
        val dialog = ProgramContextActionDialog(requireContext(), channel, entry, entry.epg,
            deviceType = mainViewModel.emissionDeviceType.value ?: DeviceType.MobileOtt)
        dialog.setOnclickListener(ProgramContextActions(this, dialog, channel, entry, programDetailViewModel,
            ViewModelProvider(requireActivity(), viewModelFactory)[SharedProgramViewModel::class.java]))
        dialog.show()
    }

    /**
     * Also hides the time toolbar's fab toolbar. It returns false so the touch still reaches the
     * list for scrolling and clicks.
     */
    private val hideKeyBoard = View.OnTouchListener { v, _ ->
        binding.timeToolbar?.fabtoolbar?.hide()
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v?.windowToken, 0)
        binding.editTextSearchFilter.clearFocus()
        false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops every timer subscription made since the fragment was created.
        compositeDisposable.dispose()
    }
}
