/*
 * Injects the factory in onCreate. onCreateView then takes the RemoteViewModel shared with the
 * activity, observes its devices and starts a load. Each emission goes to the status overlay and,
 * when it carries data, to the list. Rows capture connectedDevice as it is at that emission, so
 * the highlight only moves when devices emits again.
 */
package com.obteria.tvfellow.remote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.RemoteViewModel
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.adapter.ListAdapter
import com.obteria.tvfellow.databinding.RemoteDevicesFragmentBinding
import com.obteria.tvfellow.utils.BaseFragment
import com.obteria.tvfellow.utils.ProgressLayout
import eu.davidea.flexibleadapter.FlexibleAdapter
import javax.inject.Inject

/**
 * The devices the user can play on. A tap sends playback to the device (a set-top box through
 * the backend, a Chromecast, or this phone); the row of the device playback goes to is
 * highlighted.
 */
class RemoteDevicesFragment : BaseFragment(), FlexibleAdapter.OnItemClickListener {

    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    private lateinit var remoteViewModel: RemoteViewModel
    private val listAdapter = ListAdapter<RemoteDeviceEntryView>(null, this, null)

    /** The devices' loading state: a spinner while they load, the error with "try again". */
    private val statusResource: MutableLiveData<Resource<*>> = MutableLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, which uses viewModelFactory.
        MobileApplication.graph.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: RemoteDevicesFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.remote_devices_fragment, container, false)
        // The overlay renders from statusResource, which only the devices observer below fills.
        binding.statusOverlay.setContent {
            ProgressLayout(statusResource, this)
        }
        binding.deviceListRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.deviceListRecyclerView.adapter = listAdapter

        // Scoped to the activity, so the view model, its device list and its connection outlive
        // this fragment.
        remoteViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[RemoteViewModel::class.java]
        remoteViewModel.devices.observe(viewLifecycleOwner) { resource ->
            statusResource.value = resource
            // A resource without data, such as one still loading or failed, leaves the previous
            // rows in place.
            resource.data?.let { devices -> listAdapter.updateDataSet(devices.map { RemoteDeviceEntryView(it, remoteViewModel.connectedDevice) }) }
        }
        // Runs each time the view is created, including on return from the back stack.
        remoteViewModel.loadDevices()
        return binding.root
    }

    override fun onTryAgainClicked(view: View?) {
        // The result arrives through the devices observer, which updates both the overlay and the
        // list.
        remoteViewModel.loadDevices()
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        // A missing item or a null device is ignored.
        listAdapter.getItem(position)?.device?.let { remoteViewModel.connect(it) }
        return false
    }
}
