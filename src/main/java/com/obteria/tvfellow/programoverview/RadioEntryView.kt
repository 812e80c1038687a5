/*
 * A FlexibleAdapter item for one radio channel. The adapter takes its layout, builds the holder
 * from the bound view, then calls bindViewHolder to fill the row. Identity is the channel id, so
 * when the list is updated, a row for the same channel counts as the same item even if its now or
 * next program changed.
 */
package com.obteria.tvfellow.programoverview

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.RadioEntryViewBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * One radio channel of the radio overview: its logo or name, what runs now and what runs next.
 * A channel that does not stream is dimmed. The overview's filter matches the channel's name.
 */
class RadioEntryView(
    val entryNow: ProgramEntry?,
    val entryNext: ProgramEntry?,
    val channel: ChannelData?,
    private val streaming: Boolean,
    count: Int
) : AbstractFlexibleItem<RadioEntryView.ViewHolder>(), IFilterable<String> {

    /**
     * Two items with a null channel are equal to each other.
     */
    override fun equals(other: Any?): Boolean = other is RadioEntryView && other.channel?.id == channel?.id

    /**
     * Consistent with equals: the channel id, or 0 when there is no channel.
     */
    override fun hashCode(): Int = channel?.id ?: 0

    /** A blank filter keeps every channel; otherwise the name must contain it, in any case. */
    override fun filter(constraint: String?): Boolean =
        constraint.isNullOrBlank() || channel?.displayName?.contains(constraint.trim(), ignoreCase = true) == true

    override fun getLayoutRes(): Int = R.layout.radio_entry_view

    /**
     * bind must return a binding for radio_entry_view; the !! throws if the view has none.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): ViewHolder =
        ViewHolder(DataBindingUtil.bind(view)!!, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        val binding = holder.binding
        binding.channelTextOrLogo.setChanneltext(channel?.displayName)
        // The logo address is the stored base URL with the channel's logo path appended; that path
        // is chosen for the current cell background colour.
        binding.channelTextOrLogo.setLogosrc("${PrefManager.getInstance(holder.itemView.context).logoImageUrl}${channel?.getChannelLogo(ColorManager.cellBackground())}")
        binding.programNowName.text = entryNow?.epg?.name.orEmpty()
        // The text is the start time, " - ", then the duration formatted with false; it is empty
        // when there is no current EPG entry.
        binding.programNowTime.text = entryNow?.epg?.let { "${it.startTimeFormatted} - ${it.getDurationFormatted(false)}" }.orEmpty()
        // The next program shows as start time, a space, then its name; it is empty without a next
        // EPG entry.
        binding.programNextName.text = entryNext?.epg?.let { "${it.startTimeFormatted} ${it.name.orEmpty()}" }.orEmpty()
        binding.root.setBackgroundColor(ColorManager.cellBackground())
        // Colours are read from ColorManager on every bind, so a colour change shows the next time
        // the row binds.
        listOf(binding.programNowName, binding.programNowTime, binding.programNextName).forEach { it.setTextColor(ColorManager.cellBackgroundText()) }
        // Alpha dims the whole row, logo included.
        binding.root.alpha = if (streaming) 1.0f else 0.3f
        // Applies the binding changes immediately instead of on the next frame, so a recycled row
        // never shows its previous channel.
        binding.executePendingBindings()
    }

    class ViewHolder(val binding: RadioEntryViewBinding, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(binding.root, adapter)
}
