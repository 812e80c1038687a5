/*
 * Shows a list of the programs airing now, one row per channel, and lets the user switch the
 * player to a row's channel. loadData asks the activity-scoped ProgramViewModel for radio or TV
 * entries, depending on the streaming manager. Results arrive through one of two LiveData
 * observers, which turn each channel/program pair into a PlayerProgramEntryView, replace the
 * adapter contents and scroll to the channel now playing. A reload happens on first creation, on
 * swipe-to-refresh, on try-again and every minute while the fragment is resumed. Only TV results
 * feed statusResource, which drives the progress and error overlay.
 */
package com.obteria.tvfellow.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRadio
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.viewmodel.all.ProgramViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.adapter.ListAdapter
import com.obteria.tvfellow.databinding.CurrentProgramFragmentBinding
import com.obteria.tvfellow.utils.BaseFragment
import com.obteria.tvfellow.utils.ProgressLayout
import eu.davidea.flexibleadapter.FlexibleAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CurrentProgramFragment : BaseFragment(), FlexibleAdapter.OnItemClickListener {

    private val TAG = CurrentProgramFragment::class.java.name!!

    private lateinit var programViewModel: ProgramViewModel
    private lateinit var binding: CurrentProgramFragmentBinding
    @Inject lateinit var viewModelFactory: MobileViewModelFactory
    var adapter: ListAdapter<PlayerProgramEntryView>? = null

    private val compositeDisposable = CompositeDisposable()
    private var originalList: List<PlayerProgramEntryView>? = null

    // Refreshes the current program list every minute while the fragment is resumed
    private val timer = Observable.interval(
        60L,
        60L, TimeUnit.SECONDS
    )
    /**
     * Created in onResume and disposed in onPause, so the timer only runs while the fragment is
     * resumed; each onResume replaces it with a new subscription.
     */
    private var updateProgramDisposable: Disposable? = null

    /**
     * Mirrors each event of currentProgramEntries, so the overlay reflects TV loading only; radio
     * events never reach it.
     */
    private val statusResource = MutableLiveData<Resource<*>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onActivityCreated, which needs viewModelFactory to build
        // ProgramViewModel.
        MobileApplication.graph.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.current_program_fragment, container, false)
        binding.root.setBackgroundColor(ColorManager.windowBackground())
        // The overlay watches statusResource for as long as the fragment lives.
        binding.statusOverlay.setContent {
            ProgressLayout(
                statusResource,
                this@CurrentProgramFragment,
                true)
        }
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = ListAdapter(null, context)
        val layoutManager = LinearLayoutManager(context)

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration
            .setDrawable(resources.getDrawable(R.drawable.separator, null))
        binding.programListRecyclerView.addItemDecoration(dividerItemDecoration)

        binding.programListRecyclerView.layoutManager = layoutManager
        binding.programListRecyclerView.adapter = adapter
        // With no animator, the full-list replacements on each refresh are drawn without item
        // change animations.
        binding.programListRecyclerView.itemAnimator = null
        binding.swipeRefreshLayout.setOnRefreshListener { loadData(true) }
        // Scoped to the activity, so this instance is shared with other fragments of the same
        // activity.
        programViewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(ProgramViewModel::class.java)

        // Radio events only act on success, and a failure leaves the old rows in place;
        // checkNotNull throws if a success carries null data.
        programViewModel.currentRadioProgramEntries.observe(viewLifecycleOwner, Observer { event ->
            if (event?.status == Resource.Status.SUCCESS) {
                successfulDataCallbackRadio(checkNotNull(event.data))
            }
            binding.swipeRefreshLayout.isRefreshing = false
        })

        programViewModel.currentProgramEntries.observe(viewLifecycleOwner, Observer { event ->
            statusResource.value = event
            // Any status other than success, such as loading or error, empties the list; a success
            // with null data keeps the current rows.
            if (event?.status == Resource.Status.SUCCESS) {
                event.data?.let {
                    successfulDataCallback(it)
                }
            } else {
                adapter?.clear()
            }
            binding.swipeRefreshLayout.isRefreshing = false
        })

        // First load; later loads come from the timer, swipe refresh or retry.
        loadData()
    }

    private fun successfulDataCallbackRadio(data: Pair<StreamingContentType, List<Pair<ChannelData, ProgramEntry>>>) {
        adapter?.clear()
        // Falls back to MobileOtt while the emission device type has no value yet.
        val deviceType = mainViewModel.emissionDeviceType.value ?: DeviceType.MobileOtt
        val mapped = data.second.map {
            val channel = it.first
            val program = it.second
            PlayerProgramEntryView(program, channel, deviceType, data.first)
        }

        originalList = mapped

        adapter?.updateDataSet(mapped, false)
        adapter?.addListener(this)
        binding.swipeRefreshLayout.isEnabled = true

        // Stays -1 unless a row matches the playing radio channel by id alone; if several rows
        // match, the last one wins.
        var currentIndex = -1
        data.second.forEachIndexed { index, pair ->
            if((data.first as? StreamingContentTypeRadio)?.channel?.id == pair.first.id) {
                currentIndex = index
            }
        }
        if (currentIndex > -1) {
            adapter?.recyclerView?.scrollToPosition(currentIndex)
        }
    }

    private fun successfulDataCallback(data: Pair<StreamingContentType, List<Pair<ChannelData, ProgramEntry>>>) {
        adapter?.clear()
        val deviceType = mainViewModel.emissionDeviceType.value ?: DeviceType.MobileOtt
        val mapped = data.second.map {
            val channel = it.first
            val program = it.second
            PlayerProgramEntryView(program, channel, deviceType, data.first)
        }

        originalList = mapped

        adapter?.updateDataSet(mapped, false)
        adapter?.addListener(this)
        binding.swipeRefreshLayout.isEnabled = true

        // Rows match only when the playing content is TV and both id and internalId agree; for any
        // other content type currentIndex stays -1 and nothing scrolls.
        var currentIndex = -1
        data.second.forEachIndexed { index, pair ->

            when(data.first){
                is StreamingContentTypeTv -> {
                    val tv = (data.first as StreamingContentTypeTv)
                    if( (tv.channel.id == pair.first.id && tv.channel.internalId == pair.first.internalId) ||
                        ( tv.channel.id == pair.first.id && tv.channel.internalId == pair.first.internalId)){
                        currentIndex = index
                    }

                }
            }
        }
        if (currentIndex > -1) {
            adapter?.recyclerView?.scrollToPosition(currentIndex)
        }
    }

    /**
     * Always returns false. A click does nothing when the row is the program already playing, that
     * is same start date, same channel id and same internalId. A row whose channel has no
     * internalId counts as the same internalId, so for example a click on such a row with matching
     * id and start date is ignored.
     */
    override fun onItemClick(view: View, position: Int): Boolean {
        val clickedItem = adapter?.getItem(position)
        if (clickedItem is PlayerProgramEntryView) {
            val isTheSameChannel = if(clickedItem.channel?.internalId == null){
                true
            }else(getPlayerViewModel().channel.value?.internalId == clickedItem.channel?.internalId)

            val currentProgram = getPlayerViewModel().program.value

            if (currentProgram?.startDate == clickedItem.entry?.epg?.startDate &&
                getPlayerViewModel().channel.value?.id == clickedItem.channel?.id &&
                isTheSameChannel)
                return false

            // Only channels flagged as streaming start playback; a click on any other row has no
            // effect.
            if(clickedItem.channel?.streaming == true) {
                requestChannelStream(checkNotNull(clickedItem.channel), clickedItem.entry?.epg)
                val parentFragment = parentFragment as? PlayerSiblingFragment
                // Tells the parent PlayerSiblingFragment, if there is one, that a program was
                // picked, so it can react, for example by closing the selection.
                parentFragment?.onProgramSelectionItemClicked?.onNext(0)
                return false
            }
        }
        return false
    }

    override fun onTryAgainClicked(view: View?) {
        super.onTryAgainClicked(view)
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // First tick comes 60 seconds after resume, then every 60 seconds; ticks are moved to the
        // main thread so loadData touches the ViewModel there.
        updateProgramDisposable =
            timer
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadData() }
    }

    override fun onPause() {
        super.onPause()
        updateProgramDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    /**
     * isSwipeToRefresh is true only from the swipe listener; timer, retry and first-load calls
     * pass false.
     */
    private fun loadData(isSwipeToRefresh: Boolean = false) {
        val isRadio = getStreamingManager().isRadio()
        if (isRadio) {
            programViewModel.loadCurrentRadioPlayerProgram(isSwipeToRefresh)
        } else {
            programViewModel.loadCurrentPlayerProgram(isSwipeToRefresh = isSwipeToRefresh)
        }
    }
}
