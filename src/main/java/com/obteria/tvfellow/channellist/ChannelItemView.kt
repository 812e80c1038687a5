/*
 * A draggable FlexibleAdapter item that wraps one ChannelData in a channel-ordering list.
 * createViewHolder binds the channel_order_item layout and attaches its drag handle.
 * bindViewHolder fills in the channel number, logo and binding from the wrapped channel. The item
 * counts as equal to itself or to a ChannelData with the same ogcn.
 */
package com.obteria.tvfellow.channellist

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.ChannelOrderItemBinding
import com.obteria.tvfellow.utils.GlideApp
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class ChannelItemView(channelData: ChannelData) :
    AbstractFlexibleItem<ChannelItemView.ViewHolder>() {

    private val TAG = this.javaClass.name
    /**
     * This can be null, but bindViewHolder asserts it non-null, so it must be set whenever the
     * item is bound.
     */
    var channelData: ChannelData? = channelData

    init {
        // Lets users reorder the row by the drag handle set in the ViewHolder constructor.
        isDraggable = true

    }
    override fun createViewHolder(
        view: View?,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?
    ): ViewHolder {
        // The view must be the root of the layout named by getLayoutRes, or the assertion throws.
        val binding = DataBindingUtil.bind<ChannelOrderItemBinding>(view!!)
        return ViewHolder(binding!!, view, adapter!!)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
        holder: ViewHolder?,
        position: Int,
        payloads: MutableList<Any>?) {
        holder?.bindData(channelData!!,position)
    }

    override fun equals(other: Any?): Boolean {
        // This matches itself and a ChannelData, compared by ogcn; not another ChannelItemView.
        if (other === this) return true
        return if(other is ChannelData){
            channelData?.ogcn.equals(other.ogcn)
        }
        else{
            false
        }

    }

    /**
     * Only the secondary constructor, which createViewHolder uses, sets itemBinding, so calling
     * bindData on a holder built with the primary constructor throws.
     */
    class ViewHolder(val view: View?, adapter: FlexibleAdapter<*>)
        : FlexibleViewHolder(view, adapter) {

        private lateinit var itemBinding: ChannelOrderItemBinding
        // Constructor with the data binding of the item layout
        constructor(binding: ChannelOrderItemBinding, view: View?, adapter: FlexibleAdapter<*>)
                : this(view, adapter) {
            itemBinding=binding
            setDragHandleView( binding.dragHandle)
        }

        fun bindData(channelData: ChannelData, position: Int){
            itemBinding.channelOrderItemRootLayout.setBackgroundColor(
                ColorManager.cellBackground())
            // The padding applies only to the fallback: a null number at position 4 shows "005",
            // while a number "12" shows as is.
            itemBinding.channelSorter.text = channelData.number?:(1+position).toString().padStart(3, '0')
            itemBinding.channel=channelData

            // The logo URL is the prefix from preferences plus a channel path chosen by the cell
            // background colour; nothing loads if the view or its context is null.
            view?.context?.let {itContext ->
                GlideApp.with(itContext).load(PrefManager.getInstance(itContext).logoImageUrl + channelData.getChannelLogo(ColorManager.cellBackground()))
                    .dontAnimate().fitCenter().into(itemBinding.channelLogo)
            }
            itemBinding.executePendingBindings()



        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.channel_order_item
    }

}
