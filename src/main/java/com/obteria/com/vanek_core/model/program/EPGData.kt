package com.obteria.com.vanek_core.model.program

import com.obteria.com.vanek_core.model.channel.ChannelData

/**
 * Data of an EPG grid: channels by position (optionally filtered by name) and, per channel, its
 * EPG entries in time order.
 */
interface EPGData {
    fun getChannelCount(): Int
    fun setChannels(channels: List<ChannelData>)
    fun addEpgOfChannel(entries: List<ProgramEntry.Epg>, channelPosition: Int)
    fun getChannel(position: Int): ChannelData
    fun getChannelForPosition(position: Int): ChannelData?
    fun getChannelIndexFromNumber(number: String): Int
    fun hasChannelForNumber(number: String): Boolean
    fun setChannelFilter(constraint: CharSequence?)
    fun getEvents(channelPosition: Int): List<ProgramEntry.Epg>
    fun getEvent(channelPosition: Int, programPosition: Int): ProgramEntry.Epg?
    fun hasData(): Boolean
    fun setData(channels: List<ChannelData>, events: List<List<ProgramEntry.Epg>>)
}
