/*
 * Shows a list of TV or radio channels that the user can reorder, and saves the new order through
 * ChannelDataViewModel. The sorting type in the fragment arguments picks the toolbar title, the
 * load call and the save call. Loaded channels are wrapped as ChannelItemView and fed to a
 * FlexibleAdapter. After each drag or picker move, the adapter's current order is pushed into the
 * view model and compared there, and the resulting hasChannellistChanged flag shows or hides the
 * save button. A successful save pops the fragment, and pressing back with unsaved changes asks
 * whether to save first.
 */
package com.obteria.tvfellow.channellist

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.viewmodel.all.ChannelDataViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.adapter.ListAdapter
import com.obteria.tvfellow.databinding.ChannellistOrderFragmentBinding
import com.obteria.tvfellow.dialog.ColoredAlertDialog
import com.obteria.tvfellow.utils.BaseFragment
import eu.davidea.flexibleadapter.FlexibleAdapter
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min
import okhttp3.Cache
import retrofit2.Response
import timber.log.Timber

class SettingsChannelOrderFragment : BaseFragment(),
        FlexibleAdapter.OnItemMoveListener,
        FlexibleAdapter.OnItemClickListener{


    companion object {
        /**
         * Key under which newInstance stores the sorting type and onCreate reads it back.
         */
        const val bundleKey = "channelSortingKey"
        /**
         * Every branch below tests only for TV_SORTING, so any other value is handled as radio.
         */
        const val TV_SORTING = 0
        const val RADIO_SORTING = 1

        /**
         * The type goes into the arguments bundle rather than a field, so it is restored when the
         * system recreates the fragment.
         */
        fun newInstance(type: Int) : SettingsChannelOrderFragment {
            val fragment = SettingsChannelOrderFragment()
            val bundle = Bundle()
            bundle.putInt(bundleKey, type)
            fragment.arguments = bundle
            return fragment
        }

    }

    @Inject
    lateinit var cache: Cache

    lateinit var channelDataViewModel: ChannelDataViewModel

    lateinit var binding: ChannellistOrderFragmentBinding

    /**
     * Channels as last loaded, wrapped for the adapter, and replaced on each successful load.
     */
    private var originalList: List<ChannelItemView>? = null

    /**
     * Stays TV when no arguments were supplied.
     */
    private var sortingType: Int = TV_SORTING


    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before onActivityCreated uses viewModelFactory.
        MobileApplication.graph.inject(this)
        arguments?.let {
            sortingType = it.getInt(bundleKey)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.channellist_order_fragment, container, false)
        return binding.root
    }

    /**
     * One adapter per fragment instance, created with no items; setupChannelList fills it.
     */
    val adapter: ListAdapter<ChannelItemView> = ListAdapter(null, context)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (sortingType == TV_SORTING) {
            binding.toolbar.title = getLabel(this, Label.txt_menu_tv_channel_order)
        } else {
            binding.toolbar.title = getLabel(this, Label.txt_menu_radio_channel_order)
        }
        initSupportActionBar(binding.toolbar)
        showBackArrowInToolbar()


        // fab icon
        val icon = ContextCompat.getDrawable(context!!, R.drawable.done__24dp)
        icon?.setColorFilter(ColorManager.primaryText(), PorterDuff.Mode.SRC_IN)
        binding.fab.setImageDrawable(icon)
        binding.fab.supportBackgroundTintList =  ColorStateList.valueOf(ColorManager.accent())
        binding.fab.backgroundTintList =  ColorStateList.valueOf(ColorManager.accent())
        binding.fab.setColorFilter(ColorManager.accentText())

        // The view model is scoped to this fragment, so the loaded list, the changed flag and
        // changedChannels are kept in it.
        channelDataViewModel = ViewModelProvider(this, viewModelFactory).get(ChannelDataViewModel::class.java)

        // Only SUCCESS rebuilds the list, and LOADING leaves the current rows as they are.
        channelDataViewModel.channelsForSorting.observe(viewLifecycleOwner, Observer<Resource<List<ChannelData>>> { response ->
           when(response.status) {
               Resource.Status.SUCCESS -> {
                   setupChannelList(response.data)
               }
               Resource.Status.ERROR -> {
                   Timber.e("status = ERROR, message = " + response.throwable?.localizedMessage)
                   showError(response.throwable!!)
               }
               Resource.Status.LOADING -> {}
               null -> {
                   Timber.e("response status is null--> should never happen!")
               }
           }
        })

        // The flag is set by isChannellistEqual, which checkIfChannellistHasChanged triggers, so
        // the save button is visible only while the order differs.
        channelDataViewModel.hasChannellistChanged.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(changed: Boolean) {
                if (changed) {
                    binding.fab.show()
                } else {
                    binding.fab.hide()
                }
            }
        })

        // On ERROR the user stays here and can press save again; on SUCCESS the screen closes;
        // LOADING does nothing.
        channelDataViewModel.channellistSaving.observe(viewLifecycleOwner, object : Observer<Resource<Response<Void>>> {
            override fun onChanged(response: Resource<Response<Void>>) {
                if (response.status == Resource.Status.ERROR) {
                    val msg = getLabel(this@SettingsChannelOrderFragment, Label.txt_saving_failed)
                    Snackbar.make(binding.coordinatorRootLayout, msg, Snackbar.LENGTH_SHORT).show()
                } else if (response.status == Resource.Status.SUCCESS) { //channels have been saved on server
                    activity?.supportFragmentManager?.popBackStack() //leave this fragment --> no further interaction necessary
                }


            }
        })


        // The result of either save call arrives through the channellistSaving observer above.
        binding.fab.setOnClickListener{
            if (sortingType == TV_SORTING) {
                channelDataViewModel.saveChannellist()
            } else {
                channelDataViewModel.saveChannellistRadio()
            }

        }


        // The observers are registered before the load is started, so the result reaches them.
        if (sortingType == TV_SORTING) {
            channelDataViewModel.getChannelsForSorting()
        } else {
            channelDataViewModel.getRadioChannelsForSorting()
        }


        binding.lifecycleOwner = viewLifecycleOwner


        binding.toolbar.setBackgroundColor(ColorManager.primary())
        binding.coordinatorRootLayout.setBackgroundColor(ColorManager.windowBackground())

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs before onActivityCreated, so the toolbar is installed here first and
        // again in onActivityCreated after its title is set.
        initSupportActionBar(getView()?.findViewById<Toolbar>(R.id.toolbar))
    }


    /**
     * dataList must not be null, because the !! on originalList throws otherwise; the adapter is
     * cleared first so a reload never duplicates rows.
     */
    private fun setupChannelList(dataList: List<ChannelData>?) {
        adapter.clear()

        originalList = dataList?.map { ChannelItemView(it) }

        adapter.addItems(0, originalList!!)


        binding.channellistRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter.addListener(this)
        binding.channellistRecyclerView.adapter = adapter



        //enable dragging
        adapter.isLongPressDragEnabled = true
        adapter.isHandleDragEnabled = true




    }

    /**
     * Lets the user type a target position in a picker that counts from 1 to itemCount. For
     * example, choosing 3 for the row at index 0 moves it to index 2.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {

        // If there is no item or no channelData, no dialog is shown, but the click is still
        // reported as handled.
        val channelData = adapter.getItem(position)?.channelData

        channelData?.let {

            val picker = NumberPicker(context)
            picker.minValue = 1
            picker.maxValue = adapter.itemCount
            ColoredAlertDialog(context!!)
                    .setTitle(getLabel(this, Label.txt_channel_sorting_change_position_caption))
                    .setMessage(getLabel(this, Label.txt_channel_sorting_change_position_description, it.displayName))
                    .setView(picker)
                    .setCancelable(true)
                    .setNegativeButton(getLabel(this, Label.txt_cancel)) { dialog, which ->
                        dialog.cancel()
                    }
                    .setPositiveButton(getLabel(this, Label.txt_ok)) { dialog, which ->
                        val newPosition = picker.value - 1 // index starts by 0

                        if(position != newPosition) {
                            // false makes updateListAfterMove move the item itself, because here,
                            // unlike in a drag, the adapter has not moved it yet.
                            updateListAfterMove(position, newPosition, false)

                            checkIfChannellistHasChanged()

                        }

                    }
                    .create().show()





        }

        // true tells the adapter that the click was consumed.
        return true
    }

    // once dragging has ended, refresh the list and compare it with the stored order
    override fun onActionStateChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {

        // IDLE means the drag was released; post runs the refresh after the current touch callback
        // returns, not inside it.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            binding.channellistRecyclerView.post {
                adapter.notifyDataSetChanged()
                checkIfChannellistHasChanged()
            }
        }
    }

    /**
     * Rebinds every row between the two positions, since all of them shift by one. For example, a
     * move from 5 to 2 gives min 2 and diff 4, which rebinds rows 2 to 5.
     */
    private fun updateListAfterMove(fromPosition: Int, toPosition: Int, onlyNotify: Boolean = true) {
        if (!onlyNotify) {
            adapter.moveItem(fromPosition, toPosition)
        }

        val min = min(fromPosition, toPosition)
        val diff = max(fromPosition, toPosition) - min + 1
        adapter.notifyItemRangeChanged(min, diff)
    }

    /**
     * Every requested drag move is allowed.
     */
    override fun shouldMoveItem(fromPosition: Int, toPosition: Int): Boolean {

        return true

    }

    /**
     * Only logs the move; the order is checked once the drag ends, in onActionStateChanged.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Timber.e("onItemMove from position " + fromPosition + " to position "+ toPosition)

    }

    /**
     * Passes the adapter's current order to the view model, which compares it with the loaded
     * order and updates hasChannellistChanged. A row without channelData would throw at the !!.
     */
    private fun checkIfChannellistHasChanged() {

        //convert adapter list to data
        val list = adapter.currentItems.map { channelItem ->
            channelItem.channelData!!
        }

        channelDataViewModel.changedChannels = list

        channelDataViewModel.isChannellistEqual()

    }

    override fun onBackPressed(): Boolean {

        // Back is intercepted only when the flag is exactly true. "No" leaves without saving.
        // "Yes" saves, and the screen closes through the channellistSaving observer once the save
        // succeeds, or stays open with a snackbar if it fails.
        if (channelDataViewModel.hasChannellistChanged.value == true) {
            // show dialog if user want to save arranged channellist


            ColoredAlertDialog(context)
                    .setTitle(getLabel(this, Label.txt_messagebox_title_channelsorting))
                    .setMessage(getLabel(this, Label.txt_channel_sorting_save_data) )
                    .setCancelable(false)
                    .setNegativeButton(getLabel(this, Label.txt_no))
                    { dialog, which ->
                        dialog?.dismiss()
                        activity?.supportFragmentManager?.popBackStack()
                    }
                    .setPositiveButton(getLabel(this, Label.txt_yes))
                    { dialog, which ->
                        if (sortingType == TV_SORTING) {
                            channelDataViewModel.saveChannellist()
                        } else {
                            channelDataViewModel.saveChannellistRadio()
                        }
                        dialog?.dismiss()

                    }
                    .create().show()
            // true consumes the back press, so leaving depends only on the dialog choice.
            return true
        }

        // false lets normal back handling run when nothing has changed or the flag has no value
        // yet.
        return false
    }
}
