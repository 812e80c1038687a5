/*
 * Holds the channel list and per-channel EPG event lists, both indexed by channel position, plus
 * an optional name filter whose visible positions are mapped back to positions in the full channel
 * list. Program data arriving piecemeal goes through addEpgOfChannel, which merges entries into a
 * sorted set per channel and republishes it into events so getEvents and getEvent see it. Position
 * lookups use filteredChannels when a filter is set, while number lookups always use the
 * unfiltered list.
 */
package com.obteria.com.vanek_core.model.program

import android.util.SparseArray
import com.obteria.com.vanek_core.model.channel.ChannelData
import java.util.SortedSet

class EPGDataImpl(
    channels: List<ChannelData>,
    events: List<List<ProgramEntry.Epg>>
) : EPGData {

    private var channels: List<ChannelData> = ArrayList()
    private var events: List<List<ProgramEntry.Epg>> = ArrayList()
    /**
     * Sorted sets keyed by channel position, filled by addEpgOfChannel, which copies each into
     * events.
     */
    private val eventSets: SparseArray<SortedSet<ProgramEntry.Epg>> = SparseArray()

    private var filterConstraint: CharSequence? = null

    /**
     * Fixes both the order of each channel's events and which entries count as duplicates, since a
     * sorted set keeps only one of any entries that compare as equal.
     */
    private val comparator = EpgComparator()

    init {
        this.channels = channels
        this.events = events
    }

    /**
     * Null means no filter; a non-null list, even an empty one, takes the place of channels for
     * the count and for position lookups.
     */
    private var filteredChannels: List<ChannelData>? = null
    override fun getChannelCount(): Int {
        return if (filteredChannels == null) channels.size else filteredChannels!!.size
    }

    fun setEvents(events: List<List<ProgramEntry.Epg>>) {
        this.events = events
    }

    override fun setChannels(channels: List<ChannelData>) {
        this.channels = channels
    }

    override fun addEpgOfChannel(entries: List<ProgramEntry.Epg>, channelPosition: Int) {
        // The first batch for a position creates its set; later batches are added to it, so
        // entries already present are kept only once.
        if (eventSets.get(channelPosition) == null) {
            val set = entries.toSortedSet(comparator)
            eventSets.append(channelPosition, set)
        } else {
            eventSets[channelPosition].addAll(entries)
        }
        // getEvents and getEvent read events, so the position's list is replaced by the merged set.
        events = List(maxOf(events.size, channelPosition + 1)) {
            if (it == channelPosition) eventSets[it].toList() else events.getOrElse(it) { emptyList() }
        }
    }

    override fun getChannel(position: Int): ChannelData {
        return if (filteredChannels == null) channels[position] else filteredChannels!![position]
    }

    override fun getChannelForPosition(position: Int): ChannelData? {
        return if (filteredChannels == null) {
            channels.getOrNull(position)
        } else {
            // A position beyond the filtered list falls back to the unfiltered channel at the same
            // index.
            filteredChannels?.getOrNull(position) ?: channels.getOrNull(position)
            }
    }

    override fun getChannelIndexFromNumber(number: String): Int {
        // Whether numbers are matched as strings or read as positions is decided by the first
        // channel alone, and an empty channel list makes this index access throw.
        return if (channels[0].number != null) {
            // Returns -1 when no channel has that number.
            channels.indexOfFirst { channelData -> channelData.number == number }
        } else {
            // Without channel numbers the number is treated as a 1-based position
            val result = number.toInt() - 1
            // For example, "1" gives 0 and "0" gives -1, which is clamped to 0; a non-numeric
            // string makes toInt throw NumberFormatException.
            if (result < 0) 0 else result
        }
    }

    override fun hasChannelForNumber(number: String): Boolean {
        return if (channels[0].number != null) {
            channels.any { channelData -> channelData.number  == number }
        } else {
            val count: Int = channels.size
            val parsedNumber = number.toInt()
            parsedNumber in 0..count
        }
    }

    override fun setChannelFilter(constraint: CharSequence?) {
        // Matching is a case-insensitive substring test on displayName, channels with a null
        // displayName never match, and a null or empty constraint clears the filter.
        filteredChannels = if (constraint != null && constraint.isNotEmpty()) {
            channels.filter { it.displayName?.contains(constraint, true) == true }
        } else {
            null
        }
    }

    override fun getEvents(channelPosition: Int): List<ProgramEntry.Epg> {
        return if (filteredChannels == null) {
            // A position past the end of events yields an empty list instead of throwing.
            if (events.size <= channelPosition) ArrayList() else events[channelPosition]
        } else {
            val actualPosition = if (filteredChannels!![channelPosition] != null) {
                // Translates the filtered row to its index in channels by id, because events stays
                // indexed by the full channel list.
                channels.indexOfFirst { it.id == filteredChannels!![channelPosition].id }
            }
            else 0
            // -1 when the filtered channel is no longer among channels, such as after setData.
            if (actualPosition < 0 || events.size <= actualPosition) ArrayList() else events[actualPosition]
        }
    }

    private fun getActualChannelPosition(position: Int): Int {
        return if (filteredChannels != null) {
            // Yields -1 when no channel matches, and getEvent then returns null through getOrNull.
            channels.indexOfFirst { it.id == filteredChannels?.get(position)?.id }
        } else position
    }

    override fun getEvent(channelPosition: Int, programPosition: Int): ProgramEntry.Epg? {
        return events.getOrNull(getActualChannelPosition(channelPosition))?.getOrNull(programPosition)
    }

    /**
     * Looks only at channels, so this is true even when no events have been loaded.
     */
    override fun hasData(): Boolean {
        return channels.isNotEmpty()
    }

    /**
     * eventSets and filteredChannels are left as they were, so a later addEpgOfChannel merges into
     * sets built before this call.
     */
    override fun setData(channels: List<ChannelData>, events: List<List<ProgramEntry.Epg>>) {
        this.channels = channels
        this.events = events
    }

}
