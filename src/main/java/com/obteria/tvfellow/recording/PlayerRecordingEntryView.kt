/*
 * A sectionable FlexibleAdapter item whose HeaderItem is fixed at construction. The playing mark
 * compares the entry with the recording of the content passed in when the row was created, so the
 * row has to be recreated for the mark to move when playback changes. Whether a row is dimmed is
 * decided by Util.isWatchingAllowed from the channel, the recording and deviceType.
 */
package com.obteria.tvfellow.recording

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.utils.Util
import com.obteria.tvfellow.R
import com.obteria.tvfellow.adapter.HeaderItem
import com.obteria.tvfellow.databinding.PlayerRecordingEntryViewBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * One recording row of the player's drawer, under header when it has one: name, channel and
 * start, marked when it is the recording that plays, dimmed when the device may not play
 * recordings.
 */
class PlayerRecordingEntryView(
    var entry: Recording?,
    var channel: ChannelData?,
    var deviceType: DeviceType,
    private val currentContent: StreamingContentType?,
    header: HeaderItem?
) : AbstractSectionableItem<PlayerRecordingEntryView.ViewHolder, HeaderItem>(header) {

    /** When the recording began; later episodes of a series come first. */
    val recordedAt get() = entry?.startDate

    /**
     * Equality follows the recording's own equals, ignoring channel and header; two rows without a
     * recording are equal.
     */
    override fun equals(other: Any?): Boolean = other is PlayerRecordingEntryView && other.entry == entry

    /**
     * Consistent with equals: the recording's hash, or 0 without one.
     */
    override fun hashCode(): Int = entry?.hashCode() ?: 0

    override fun getLayoutRes(): Int = R.layout.player_recording_entry_view

    /**
     * The holder gets both the binding and the item view; the view becomes the holder's root.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): ViewHolder =
        ViewHolder(DataBindingUtil.bind(view)!!, view, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        val binding = holder.binding
        val recording = entry
        // Requires a non-null recording, so a row with no entry is never marked. With TV content,
        // or no content, the cast gives null and nothing is marked.
        val isPlaying = recording != null && (currentContent as? StreamingContentTypeRecording)?.recording == recording
        binding.programOverviewTextName.text = recording?.name ?: ""
        binding.programOverviewTextStartTime.text =
            listOfNotNull(channel?.displayName ?: recording?.chName, recording?.startDateFormatted).joinToString(" · ")
        // GONE removes the selection view from the layout.
        binding.selectedView.visibility = if (isPlaying) View.VISIBLE else View.GONE
        // INVISIBLE keeps the indicator's space, so the text lines up the same in every row.
        binding.currentPlayingChannelIndicator.visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
        // A row with no recording is dimmed as well.
        binding.root.alpha = if (recording != null && Util.isWatchingAllowed(channel, recording, deviceType)) 1.0f else 0.3f
        binding.executePendingBindings()
    }

    class ViewHolder(val binding: PlayerRecordingEntryViewBinding, view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {
        /**
         * Set once per holder rather than per bind, because bindViewHolder never changes these
         * colours.
         */
        init {
            // The rows show white on the dark player.
            binding.currentPlayingChannelIndicator.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            binding.programOverviewTextName.setTextColor(Color.WHITE)
            binding.programOverviewTextStartTime.setTextColor(Color.WHITE)
        }
    }
}
