package com.obteria.tvfellow.recording

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.viewmodel.all.SharedRecordingViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.RecordingViewModel
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.adapter.ListAdapter
import com.obteria.tvfellow.databinding.RecordingOverviewFragmentBinding
import com.obteria.tvfellow.utils.BaseFragment
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import javax.inject.Inject

/**
 * The user's recordings: the series recordings first, then the single recordings, newest first;
 * opened for a series job (newInstance) the episodes of that series. A tap on a recording opens
 * its detail (a recording of no known channel opens nothing), a tap on a series its episodes. The
 * list follows every add or delete.
 */
class RecordingOverviewFragment : BaseFragment(), FlexibleAdapter.OnItemClickListener {

    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    private lateinit var binding: RecordingOverviewFragmentBinding
    private lateinit var recordingViewModel: RecordingViewModel
    private val listAdapter = ListAdapter<IFlexible<*>>(null, null)

    /** -1 for all recordings, else the series job whose episodes are shown. */
    private val seriesJobId get() = arguments?.getInt(SERIES_JOB_ID, -1) ?: -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.recording_overview_fragment, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recordingListRecyclerView.setBackgroundColor(ColorManager.windowBackground())
        binding.recordingListRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.recordingListRecyclerView.adapter = listAdapter
        listAdapter.addListener(this)

        recordingViewModel = ViewModelProvider(this, viewModelFactory)[RecordingViewModel::class.java]
        recordingViewModel.recordings.observe(viewLifecycleOwner) { showList() }
        recordingViewModel.series.observe(viewLifecycleOwner) { showList() }
        recordingViewModel.loadRecordings(seriesJobId)
    }

    /** Rebuilds the rows once the recordings have loaded; the episodes of a series only appear under it. */
    private fun showList() {
        val recordings = recordingViewModel.recordings.value?.takeIf { it.status == Resource.Status.SUCCESS }?.data ?: return
        val series = if (seriesJobId < 0) recordingViewModel.series.value.orEmpty() else emptyList()
        listAdapter.updateDataSet(
            series.map { SeriesRecordingEntryView(it, null) } +
                recordings.filter { seriesJobId >= 0 || it.first.schedule == null }.map { RecordingEntryView(it.first, it.second) })
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        when (val item = listAdapter.getItem(position)) {
            is SeriesRecordingEntryView -> item.entry?.let { replaceCurrentFragment(newInstance(it.jobId), true, null) }
            is RecordingEntryView -> item.channel?.let { channel ->
                ViewModelProvider(requireActivity(), viewModelFactory)[SharedRecordingViewModel::class.java]
                    .sharedRecording.value = item.entry to channel
                replaceCurrentFragment(RecordingDetailFragment(), true, null)
            }
        }
        return false
    }

    companion object {
        private const val SERIES_JOB_ID = "series_job_id"

        /** The episodes of the series recording seriesJobId. */
        fun newInstance(seriesJobId: Int) = RecordingOverviewFragment().apply {
            arguments = Bundle().apply { putInt(SERIES_JOB_ID, seriesJobId) }
        }
    }
}
