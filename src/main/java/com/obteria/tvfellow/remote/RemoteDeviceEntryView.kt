/*
 * Shows one remote device (STB, mobile or Chromecast) as a list row and highlights it while it is
 * the connected device. Every row shares one BehaviorSubject of the connected device.
 * bindViewHolder subscribes on the main thread and repaints its holder through bindData on each
 * emission, selecting the row when the serials match. The subscription is kept on both the item
 * and the holder, so a rebind, a recycled holder or unbindViewHolder can cancel the old one before
 * it paints the wrong row. Rows are equal when their device serials are.
 */
package com.obteria.tvfellow.remote

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.RecyclerView
import com.obteria.com.vanek_core.model.remote.RemoteDevice
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.R
import com.obteria.tvfellow.adapter.HeaderItem
import com.obteria.tvfellow.databinding.RemoteDeviceEntryViewBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class RemoteDeviceEntryView(
    device: RemoteDevice?,
    connectedDevice: BehaviorSubject<RemoteDevice>
) : AbstractFlexibleItem<RemoteDeviceEntryView.ViewHolder>() {

    private val TAG = RemoteDeviceEntryView::class.java.name

    class ViewHolder : FlexibleViewHolder {
        val adapter: FlexibleAdapter<*>
        /** The subscription that paints this holder, whichever row bound it. */
        var disposable: Disposable? = null
        private val TAG = ViewHolder::class.java.simpleName

        constructor(view: View?, adapter: FlexibleAdapter<*>) : super(view, adapter) {
            this.adapter = adapter
        }

        constructor(
            binding: RemoteDeviceEntryViewBinding,
            view: View?,
            adapter: FlexibleAdapter<*>
        ) : this(view, adapter) {
            this.itemBinding = binding

            // Both the row and its context button report clicks through this holder's
            // FlexibleViewHolder handling.
            this.itemBinding.root.setOnClickListener(this)
            this.itemBinding.contextButton.setOnClickListener(this)
            // Throws when the holder is built without a view.
            this.context = view?.context!!
        }

        private lateinit var itemBinding: RemoteDeviceEntryViewBinding
        private lateinit var context: Context

        fun bindData(remoteDevice: RemoteDevice?, position: Int, selected: Boolean) {
            itemBinding.device = remoteDevice

            val type = remoteDevice?.type

            // A null device or an unknown type falls back to the TV icon; for Chromecast the icon
            // follows the route's connection state, and a null route gives the plain cast icon.
            val img = if (type == RemoteDevice.DeviceType.STB.type) {
                R.drawable.tv_24dp
            } else if (type == RemoteDevice.DeviceType.Mobile.type) {
                R.drawable.smartphone_24dp
            } else if (type == RemoteDevice.DeviceType.Chromecast.type) {
                val route = remoteDevice?.route
                when (route?.connectionState) {
                    MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED -> R.drawable.cast_connected_24dp
                    MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING -> R.drawable.cast_connecting
                    MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED -> R.drawable.cast_24dp
                    else -> R.drawable.cast_24dp
                }
            } else {
                R.drawable.tv_24dp
            }
            val drawable = contentView.context.getDrawable(img)
            itemBinding.deviceTypeImage.setImageDrawable(drawable)
            // The "connecting" icon is an animation
            (itemBinding.deviceTypeImage.drawable as? AnimationDrawable)?.start()

            // Selection inverts the cell colors: a selected row gets the text color as its
            // background and the background color for its text and icon tint.
            val backgroundColor = if (selected) {
                ColorManager.cellBackgroundText()
            } else {
                ColorManager.cellBackground()
            }

            val foregroundColor = if (selected) {
                ColorManager.cellBackground()
            } else {
                ColorManager.cellBackgroundText()
            }

            itemBinding.remoteEntryRoot.setBackgroundColor(backgroundColor)
            itemBinding.deviceName.setTextColor(foregroundColor)
            itemBinding.deviceType.setTextColor(foregroundColor)
            // SRC_IN keeps each icon's shape and alpha but paints it fully in the foreground
            // color.
            itemBinding.contextButton.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
            itemBinding.deviceTypeImage.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);

            itemBinding.executePendingBindings()
        }
    }

    /**
     * A BehaviorSubject replays its latest device to each new subscriber, so a bind paints at once
     * if a device is already known and otherwise waits for the first emission.
     */
    val connectedDevice: BehaviorSubject<RemoteDevice>
    private var disposable: Disposable? = null
    /**
     * The holder most recently bound to this item.
     */
    var viewholder: ViewHolder? = null
    /**
     * Updated by each emission; true while this device's serial matches the connected one.
     */
    var selected: Boolean = false
    var device: RemoteDevice? = device
    private var header: HeaderItem? = null

    override fun equals(other: Any?): Boolean {
        if (other is RemoteDeviceEntryView) {
            // Two rows with null devices or null serials also count as equal.
            return (this.device?.serial == other.device?.serial)
        }
        return false
    }

    override fun hashCode(): Int {
        // By serial alone, as equals compares; a null serial gives 0.
        return device?.serial?.hashCode() ?: 0
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): ViewHolder {
        val binding: RemoteDeviceEntryViewBinding = DataBindingUtil.bind(view)!!
        return ViewHolder(binding, view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ViewHolder?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        this.viewholder = holder
        // Cancels this item's previous subscription, which may still be painting a holder it was
        // bound to before.
        disposable?.dispose()
        // Cancels whatever subscription another row left on this holder, so two devices never
        // repaint the same view.
        holder?.disposable?.dispose()
        // Emissions are handled on the main thread, where the views may be touched.
        disposable = connectedDevice
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { connected ->
            this.selected = device?.serial == connected.serial

            holder?.bindData(device, position, device?.serial == connected.serial)
        }
        // Stored on the holder so the next row bound to it can cancel this subscription.
        holder?.disposable = disposable
    }

    /** A recycled holder no longer follows this row's device. */
    override fun unbindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: ViewHolder?, position: Int) {
        // Both are disposed because the holder's subscription may belong to a different row than
        // this item's.
        disposable?.dispose()
        holder?.disposable?.dispose()
    }

    override fun getLayoutRes(): Int {
        return R.layout.remote_device_entry_view
    }

    init {
        this.connectedDevice = connectedDevice
    }
}
