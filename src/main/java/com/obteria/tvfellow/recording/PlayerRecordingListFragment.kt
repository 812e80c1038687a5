/*
 * Shows the player's list of recordings and starts streaming the row the user taps. newInstance
 * stores a type and a series job id in the arguments, and onCreate reads them back. onCreateView
 * builds the recycler view and the status overlay, and onActivityCreated gets the view model,
 * observes singleRecordings and triggers the first load. Every emitted resource is copied into
 * statusResource, which ProgressLayout reads. Each success replaces the rows, sorts series
 * episodes, and scrolls to the row being streamed.
 */
package com.obteria.tvfellow.recording

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.utils.Util
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.PlayerRecordingViewModel
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.adapter.ListAdapter
import com.obteria.tvfellow.databinding.PlayerRecordingListFragmentBinding
import com.obteria.tvfellow.player.PlayerSiblingFragment
import com.obteria.tvfellow.utils.BaseFragment
import com.obteria.tvfellow.utils.ProgressLayout
import eu.davidea.flexibleadapter.FlexibleAdapter
import javax.inject.Inject

class PlayerRecordingListFragment : BaseFragment(), FlexibleAdapter.OnItemClickListener {
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    private lateinit var recordingViewModel: PlayerRecordingViewModel

    private lateinit var binding: PlayerRecordingListFragmentBinding
    private var listAdapter: ListAdapter<PlayerRecordingEntryView>? = null

    private val TAG = this::class.java.name
    private lateinit var recordingType: TYPE
    /**
     * -1 means no series job. Any value above -1 turns on the title from the first entry and the
     * episode sort, and the value is passed unchanged to loadRecordings.
     */
    private var recordingJobId: Int = -1

    // Orders series episodes descending
    private var seriesEpisodeComparator: Comparator<PlayerRecordingEntryView> =
        compareByDescending<PlayerRecordingEntryView> { it.entry?.programId }
            .thenByDescending { it.recordedAt }

    /**
     * Shared with the ProgressLayout in the overlay, so loading and error states show without this
     * fragment handling them.
     */
    private var statusResource = MutableLiveData<Resource<*>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)
        // Bundle.getInt gives 0 for a missing key, so missing arguments select SINGLE. An int
        // matching no TYPE makes from throw.
        recordingType =
            TYPE.from(arguments?.getInt(RECORDING_TYPE_KEY) ?: 0)
        // The -1 fallback applies only when there are no arguments at all; a bundle without the
        // key yields 0.
        recordingJobId = arguments?.getInt(RECORDING_SERIES_JOB_ID) ?: -1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.player_recording_list_fragment,
                container,
                false
            )
        binding.root.setBackgroundColor(Color.TRANSPARENT)

        listAdapter =
            ListAdapter(
                null,
                this,
                context
            )

        // Lets bindings in the layout follow the view's lifecycle rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner

        binding.statusOverlay.setContent {
            ProgressLayout(
                statusResource = statusResource,
                baseFragment = this
            )
        }

        binding.listRecyclerView.adapter = listAdapter
        binding.listRecyclerView.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )

        return binding.root
    }

    /**
     * Runs after onCreateView, so binding is ready. ViewModelProvider(this) scopes the view model
     * to this fragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.separator, null))
        binding.listRecyclerView.addItemDecoration(dividerItemDecoration)

        recordingViewModel =
            ViewModelProvider(this, viewModelFactory).get(PlayerRecordingViewModel::class.java)

        binding.swipeRefreshLayout.setOnRefreshListener {
            loadData()
        }

        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        recordingViewModel.singleRecordings.observe(viewLifecycleOwner, { resource ->
            statusResource.value = resource

            when (resource.status) {
                Resource.Status.SUCCESS -> {
                    val entries = resource.data?.first
                    if (recordingJobId > -1 && entries != null) {
                        entries.getOrNull(0)?.let {
                            it.first.name?.let { showName -> setTitle(showName) }
                        }
                    }

                    binding.swipeRefreshLayout.isRefreshing = false
                    // Clearing first keeps refreshes and retries from piling duplicate rows onto
                    // the old ones.
                    listAdapter?.clear()

                    // Every row gets the same device type, falling back to MobileOtt, and the same
                    // second value of the resource.
                    var newItems: List<PlayerRecordingEntryView>? = entries?.map {
                        val deviceType =
                            mainViewModel.emissionDeviceType.value ?: DeviceType.MobileOtt
                        PlayerRecordingEntryView(
                            it.first,
                            it.second,
                            deviceType,
                            resource.data?.second,
                            null
                        )
                    }
                    // Example: programIds 7, 5, 7 sort as 7, 7, 5, and the two 7s are ordered
                    // newest recordedAt first. Null programIds compare as smallest, so they go
                    // last.
                    if (recordingJobId > -1) {
                        // sort episodes of series descending
                        newItems = newItems?.sortedWith(seriesEpisodeComparator)
                    }
                    // Rows are inserted in the order of newItems, so indexes found below match
                    // adapter positions.
                    newItems?.let { listAdapter?.addItems(0, it) }

                    var selectedPosition = -1
                    // This finds the recording currently being streamed by matching channel id,
                    // name and jobId among the rows as shown. If several entries match, the last one wins.
                    newItems?.forEachIndexed { index, item ->
                        val recording =
                            (resource.data?.second as? StreamingContentTypeRecording)?.recording
                        // All three fields must match. When the streamed content is not a
                        // StreamingContentTypeRecording, recording is null and nothing scrolls.
                        if (recording != null &&
                            item.channel?.id == recording.chId &&
                            item.entry?.name == recording.name &&
                            recording.jobId == item.entry?.jobId
                        ) {
                            selectedPosition = index
                        }
                    }
                    if (selectedPosition > -1) {
                        listAdapter?.recyclerView?.scrollToPosition(selectedPosition)
                    }
                }
                // Rows are dropped so stale recordings aren't left under the error shown by
                // ProgressLayout.
                Resource.Status.ERROR -> {
                    listAdapter?.clear()
                }
                Resource.Status.LOADING -> {
                    // Progress is taken care of by ProgressLayout
                }
            }
        })

        loadData()
    }

    /**
     * Called on the first load, on swipe refresh and on retry. Results come back only through the
     * singleRecordings observer.
     */
    private fun loadData() {
        Log.e(TAG, "loadData, recordingJobId = $recordingJobId")
        recordingViewModel.loadRecordings(recordingJobId)
    }

    override fun onTryAgainClicked(view: View?) {
        super.onTryAgainClicked(view)
        loadData()
    }

    /**
     * The row's channel is copied into an entry that lacks one before isWatchingAllowed, which
     * reads entry.channel. If watching is allowed, the stream is requested and the parent
     * PlayerSiblingFragment is notified with 0. The method returns true either way.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        val item = listAdapter?.getItem(position)
        if (item is PlayerRecordingEntryView) {
            item.entry?.let { entry ->
                if (entry.channel == null) {
                    entry.channel = item.channel
                }
                if (Util.isWatchingAllowed(entry.channel, entry, item.deviceType)) {
                    requestRecordingStream(entry, true)
                    (parentFragment as? PlayerSiblingFragment)?.onProgramSelectionItemClicked?.onNext(
                        0
                    )
                }
            }
        }

        return true
    }

    companion object {
        enum class TYPE(val value: Int) {
            SINGLE(0),
            SERIES(1),
            SCHEDULE(2);

            companion object {
                /**
                 * first throws NoSuchElementException when no constant has the given value.
                 */
                fun from(findVal: Int): TYPE = values().first { it.value == findVal }
            }
        }

        private const val RECORDING_TYPE_KEY = "recording_type_key"
        private const val RECORDING_SERIES_JOB_ID = "recording_series_job_id"

        /**
         * Leaving jobId at -1 gives a plain list without series title or sorting.
         */
        fun newInstance(type: TYPE, jobId: Int = -1): PlayerRecordingListFragment {
            val fragment = PlayerRecordingListFragment()
            val arguments = Bundle().apply {
                putInt(RECORDING_TYPE_KEY, type.value)
                putInt(RECORDING_SERIES_JOB_ID, jobId)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}
