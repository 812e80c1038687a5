/*
 * Shows channels as logo-or-text items with one selection indicator. Lists are diffed by ogcn for
 * identity and by equals for content. A tap calls selectItem, which publishes the position on the
 * subject, records it and asks RecyclerView to rebind the old and new rows. bindData then shows
 * the indicator only on the row whose position equals selectedItemPos. Being a BehaviorSubject, it
 * hands a new subscriber the latest selected position right away.
 */
package com.obteria.tvfellow.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.utils.Util
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.ChannelLogoOrTextWithIndicatorBinding
import io.reactivex.subjects.BehaviorSubject

class ChannelLogoItemAdapter() : ListAdapter<ChannelData, ChannelLogoItemAdapter.ChannelLogoItemWithIndicatorViewHolder>(ChannelDataDiffCallback()) {
    class ChannelDataDiffCallback : DiffUtil.ItemCallback<ChannelData>() {
        override fun areItemsTheSame(oldItem: ChannelData, newItem: ChannelData): Boolean {
            return oldItem.ogcn == newItem.ogcn
        }

        override fun areContentsTheSame(oldItem: ChannelData, newItem: ChannelData): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * -1 in either field means nothing has been selected yet.
     */
    var selectedItemPos: Int = -1
    var lastSelectedItemPos: Int = -1
    val selectedItemPosSubject: BehaviorSubject<Int> = BehaviorSubject.create()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelLogoItemWithIndicatorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.channel_logo_or_text_with_indicator, parent, false)
        // DataBindingUtil.bind returns null for a layout without data binding, so the !! throws in
        // that case.
        val binding: ChannelLogoOrTextWithIndicatorBinding = DataBindingUtil.bind(view)!!
        return ChannelLogoItemWithIndicatorViewHolder(binding, view)
    }

    override fun onBindViewHolder(holder: ChannelLogoItemWithIndicatorViewHolder, position: Int) {
        holder.bindData(getItem(position), position)
    }

    /**
     * Trace: selectItem(3) first sets last to 3 and rebinds row 3; selectItem(5) then rebinds row
     * 3, sets last to 5 and rebinds row 5. The subject emits before selectedItemPos changes, so a
     * subscriber reading that field during onNext sees the old value.
     */
    fun selectItem(position: Int) {
        selectedItemPosSubject.onNext(position)

        selectedItemPos = position
        if (lastSelectedItemPos == -1) {
            lastSelectedItemPos = position
        } else {
            notifyItemChanged(lastSelectedItemPos)
            lastSelectedItemPos = selectedItemPos
        }
        notifyItemChanged(selectedItemPos)
    }

    inner class ChannelLogoItemWithIndicatorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private lateinit var itemBinding: ChannelLogoOrTextWithIndicatorBinding

        constructor(binding: ChannelLogoOrTextWithIndicatorBinding, view: View) : this(view) {
            itemBinding = binding
            itemBinding.root.setOnClickListener {
                // The position is read at click time, not bind time, so it follows rows that have
                // moved since binding.
                selectItem(bindingAdapterPosition)
            }
        }

        fun bindData(channelData: ChannelData, position: Int) {
            val context = itemBinding.root.context
            itemBinding.selectedIndicator.setBackgroundColor(ColorManager.primaryText(true))
            itemBinding.channeltext = channelData.displayName
            // A width query is appended to the logo path, for example path + "?width=" +
            // Util.getLogoWidth(). Without a logo the empty address shows the channel text.
            itemBinding.logosrc = channelData.getChannelLogo(ColorManager.primary())?.let { PrefManager.getInstance(context).logoImageUrl + it +"?width=${Util.getLogoWidth()}" } ?: ""

            // Rebinding both the old and new rows in selectItem is what clears the previous
            // indicator.
            itemBinding.selectedIndicator.visibility = if (position == selectedItemPos) View.VISIBLE else View.INVISIBLE
            // Applies the binding variables now, so a recycled view does not briefly show the
            // previous channel.
            itemBinding.executePendingBindings()
        }
    }
}
