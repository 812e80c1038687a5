/*
 * A FlexibleAdapter item for one recording, identified by its jobId. Both equals and hashCode use
 * the jobId, so when the list is updated a row is kept as the same item even if the recording's
 * other fields or its channel changed. The cell colours are read from ColorManager on each bind.
 */
package com.obteria.tvfellow.recording

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.RecordingEntryViewBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * One recording of the recordings overview: its name, then its start, duration and channel, e.g.
 * "Mo., 17.12. 20:15 - 45 Min., Kanal Eins". Without a known channel the recording's channel
 * name stands in.
 */
class RecordingEntryView(val entry: Recording, val channel: ChannelData?) :
    AbstractFlexibleItem<RecordingEntryView.ViewHolder>() {

    /**
     * Only jobId counts; the channel and the other recording fields do not affect equality.
     */
    override fun equals(other: Any?): Boolean = other is RecordingEntryView && other.entry.jobId == entry.jobId

    /**
     * The same jobId as equals, so equal items always share a hash.
     */
    override fun hashCode(): Int = entry.jobId

    override fun getLayoutRes(): Int = R.layout.recording_entry_view

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): ViewHolder =
        ViewHolder(DataBindingUtil.bind(view)!!, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        val binding = holder.binding
        binding.recordingName.text = entry.name.orEmpty()
        // Start and duration are concatenated directly, then ", " and the channel name; with
        // neither a channel nor chName, the text ends in ", ".
        binding.recordingInfo.text = "${entry.getStartDateFormatted(binding.recordingInfo, true)}${entry.getDurationFormatted()}, " +
            (channel?.displayName ?: entry.chName.orEmpty())
        binding.root.setBackgroundColor(ColorManager.cellBackground())
        // Both text colours are set on every bind, matching the background set just above.
        binding.recordingName.setTextColor(ColorManager.cellBackgroundText())
        binding.recordingInfo.setTextColor(ColorManager.cellBackgroundText())
    }

    class ViewHolder(val binding: RecordingEntryViewBinding, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(binding.root, adapter)
}
