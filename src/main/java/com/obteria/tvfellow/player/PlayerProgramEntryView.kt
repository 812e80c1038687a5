/*
 * A FlexibleAdapter list item for one channel row in the player's program list, showing the
 * channel logo or name, its number, and the current program's title and times. bindViewHolder uses
 * the content passed in at construction to decide whether this row's channel is the one playing.
 * It then hands everything to ViewHolder.bindData, which fills the data-bound layout, highlights
 * the playing row and dims rows that can't be watched. A holder must come from the binding
 * constructor, because bindData relies on the lateinit binding that constructor sets.
 */
package com.obteria.tvfellow.player

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRadio
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.utils.Util
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.PlayerProgramEntryViewBinding

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class PlayerProgramEntryView(
    var entry: ProgramEntry?,
    var channel: ChannelData?,
    var deviceType: DeviceType = DeviceType.MobileOtt,
    private val currentContent: StreamingContentType?
) : AbstractFlexibleItem<PlayerProgramEntryView.ViewHolder>() {

    var isCurrentlyPlaying = false

    override fun equals(other: Any?): Boolean {
        // A row equals itself, and a ChannelData by id, so a row can be found by its channel; a
        // null channel never matches a ChannelData.
        if (other === this) return true
        return if (other is ChannelData && channel != null)
            channel?.id == other.id
        else
            false
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): ViewHolder {
        // The layout from getLayoutRes must be a data-binding layout, otherwise bind returns null
        // and the !! throws.
        val binding = DataBindingUtil.bind<PlayerProgramEntryViewBinding>(view)!!
        return ViewHolder(binding, view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ViewHolder?,
        position: Int,
        payloads: MutableList<Any?>
    ) {

        // A local value, worked out again on every bind from currentContent; the field above is
        // not written here.
        val isCurrentlyPlaying =
            if (currentContent is StreamingContentTypeTv) {
                // The playing channel matches this entry's channel or its sub channel
                val matchesChannel = (channel != null && currentContent.channel.id == channel?.id)
                        || (channel?.subChannel != null && currentContent.channel.id == channel?.subChannel?.id)
                // When the playing channel's parent has this row's internalId, an id match on the
                // row channel or its sub channel is enough. Otherwise internalId must match as
                // well. Example: the row has id 5 and internalId 9, and the playing channel has id
                // 7 (the row's subChannel id) with a parent whose internalId is 9, so the row
                // counts as playing.
                if (currentContent.channel.parentChannel != null
                    && currentContent.channel.parentChannel?.internalId == channel?.internalId
                ) {
                    matchesChannel
                } else {
                    currentContent.channel.internalId == channel?.internalId && matchesChannel
                }
            } else if (currentContent is StreamingContentTypeRadio) {
                // Radio rows match on channel id only, with no sub channel or parent check.
                channel != null && currentContent.channel.id == channel?.id
            } else false

        // isTv selects which rule bindData uses to dim the row.
        holder?.bindData(
            channel,
            entry,
            deviceType,
            isCurrentlyPlaying,
            currentContent is StreamingContentTypeTv,
            position
        )
    }

    override fun getLayoutRes(): Int {
        return R.layout.player_program_entry_view
    }

    class ViewHolder : FlexibleViewHolder {

        private lateinit var itemBinding: PlayerProgramEntryViewBinding

        /**
         * Leaves itemBinding unset, so calling bindData on a holder built only this way throws
         * UninitializedPropertyAccessException.
         */
        constructor(view: View, adapter: FlexibleAdapter<*>) : super(view, adapter) {
        }

        constructor(
            binding: PlayerProgramEntryViewBinding,
            view: View,
            adapter: FlexibleAdapter<*>
        ) : this(view, adapter) {
            itemBinding = binding
            // Colours are set once per holder, since bindData never changes them and recycled
            // holders keep them.
            itemBinding.currentPlayingChannelIndicator.setColorFilter(
                Color.WHITE,
                PorterDuff.Mode.SRC_IN
            )
            itemBinding.programOverviewTextChannelSorter.setTextColor(Color.WHITE)
            itemBinding.programOverviewTextName.setTextColor(Color.WHITE)
            itemBinding.programOverviewTextStartTime.setTextColor(Color.WHITE)
        }

        fun bindData(
            channel: ChannelData?,
            programEntry: ProgramEntry?,
            deviceType: DeviceType,
            isCurrentlyPlaying: Boolean,
            isTv: Boolean,
            position: Int
        ) {

            itemBinding.channelTextOrLogo.setChanneltext(channel?.displayName)
            // The logo URL is the stored prefix from PrefManager followed by the channel's logo
            // path.
            val logoSrc = ("${PrefManager.getInstance(itemView.context).logoImageUrl}${channel?.getChannelLogo(
                true
            )}")
            itemBinding.channelTextOrLogo.setLogosrc(logoSrc)
            // Without a channel number, the list position plus one is zero-padded to three digits,
            // so position 4 shows "005". Positions of 999 and above are not padded.
            itemBinding.programOverviewTextChannelSorter.text =
                channel?.number ?: (position + 1).toString().padStart(3, '0')
            itemBinding.programOverviewTextName.text = programEntry?.epg?.name ?: ""
            // Shows "start - duration", and is empty when there is no EPG data.
            itemBinding.programOverviewTextStartTime.text = programEntry?.epg?.let {
                "${it.startTimeFormatted} - ${it.getDurationFormatted(false)}"
            } ?: ""

            itemBinding.selectedView.visibility =
                if (isCurrentlyPlaying) View.VISIBLE else View.GONE

            // INVISIBLE, unlike GONE above, keeps the indicator's space, so the text does not
            // shift between rows.
            itemBinding.currentPlayingChannelIndicator.visibility =
                if (isCurrentlyPlaying) View.VISIBLE else View.INVISIBLE

            if (isTv) {
                // Live rights are checked against the parent channel and parent program when they
                // exist, otherwise against the row's own. A row that fails the check is drawn at
                // 30% opacity.
                val ch = if (channel?.parentChannel != null) channel.parentChannel else channel
                val pg =
                    if (programEntry?.epg?.parentProgram != null) programEntry.epg?.parentProgram else programEntry?.epg
                itemBinding.root.alpha = (if (Util.isWatchingLiveAllowed(
                        ch,
                        pg,
                        deviceType,
                        itemView.context
                    )
                ) 1.0f else 0.3f)
            } else {
                // Non-TV rows depend only on the streaming flag, and a null channel or null flag
                // dims the row.
                itemBinding.root.alpha = (if (channel?.streaming == true) 1.0f else 0.3f)
            }
            // Applies the bindings right away instead of on the next frame, so a recycled row
            // never briefly shows the previous row's data.
            itemBinding.executePendingBindings()
        }
    }
}
