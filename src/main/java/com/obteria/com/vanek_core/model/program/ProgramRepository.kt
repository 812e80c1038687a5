package com.obteria.com.vanek_core.model.program

import com.obteria.com.vanek_core.infrastructure.ChannelService
import com.obteria.com.vanek_core.infrastructure.JsonSerializer
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import org.joda.time.DateTime

/**
 * EPG entries: what runs on the channels at a time, a channel's day, one entry's neighbours,
 * details and episodes.
 */
@Singleton
class ProgramRepository @Inject constructor(
    private val apiService: ChannelService,
    private val channelDataRepository: ChannelDataRepository
) {

    /** The program running now on each TV channel, with the channel's system name. */
    fun programNow(): Single<List<ProgramEntry>> =
        channelDataRepository.getChannelList().flatMap { programsAt(it.tvChannels, DateTime.now()) }

    /**
     * The entry running at time on each of the channels; a channel without one is left out.
     */
    fun programsAt(channels: List<ChannelData>, time: DateTime): Single<List<ProgramEntry>> {
        if (channels.isEmpty()) return Single.just(emptyList())
        val at = JsonSerializer.format(time)
        return Single.zip(channels.map { channel ->
            apiService.getChannelEpgEntriesAsSingle(channel.id, at, at, overlapStart = true, overlapEnd = true)
                .map { entries -> listOfNotNull(entries.firstOrNull()?.let { ProgramEntry(channel.systemName ?: "", it) }) }
        }) { results -> results.flatMap { @Suppress("UNCHECKED_CAST") (it as List<ProgramEntry>) } }
    }

    /** The entry running on the channel at time; an error when there is none. */
    fun getProgramAt(channelId: Int, time: DateTime): Single<ProgramEntry.Epg> {
        val at = JsonSerializer.format(time)
        return apiService.getChannelEpgEntriesAsSingle(channelId, at, at, overlapStart = true, overlapEnd = true)
            .map { it.first() }
    }

    /** All entries of the channel that touch the day of date, in the device's time zone. */
    fun getProgramForWholeDay(channelId: Int, date: Date): Observable<List<ProgramEntry.Epg>> {
        val start = DateTime(date).withTimeAtStartOfDay()
        return apiService.getChannelEpgEntries(channelId, JsonSerializer.format(start), JsonSerializer.format(start.plusDays(1)),
            overlapStart = true, overlapEnd = true)
    }

    fun getProgramEntryDetails(channelId: Int, programId: ULong): Single<ProgramEntry.Epg.Details> =
        apiService.getChannelEpgEntryDetails(channelId, programId.toString())

    fun getNextProgram(channelId: Int, programId: ULong): Single<ProgramEntry.Epg> =
        apiService.getChannelEpgEntryNext(channelId, programId.toString())

    fun getPreviousProgram(channelId: Int, programId: ULong): Single<ProgramEntry.Epg> =
        apiService.getChannelEpgEntryPrev(channelId, programId.toString())

    fun getEpisodes(channelId: Int, programId: ULong): Single<ProgramEntry.EpisodesProxy> =
        apiService.getChannelEpgEntryEpisodes(channelId, programId.toString())
}
