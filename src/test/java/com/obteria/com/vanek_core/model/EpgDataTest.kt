/*
 * Checks the EPG grid data held in memory: channel filtering by name, lookups by channel number or
 * position, merging of added program lists, and the recording type derived from a recording
 * mapping. Programs are parsed from JSON through epgJson, with their ids derived from the channel
 * ids.
 */
package com.obteria.com.vanek_core.model

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.EPGDataImpl
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.recording.RecordingMapping
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EpgDataTest {
    private val channels = listOf(
        ChannelData(id = 1, number = "101", displayName = "Erstes"),
        ChannelData(id = 2, number = "102", displayName = "Zweites"),
        ChannelData(id = 3, number = "103", displayName = "Sport"))

    @Test
    fun filterKeepsEventsAlignedWithTheirChannels() {
        // Each channel gets one 30-minute program starting now, whose id is ten times the channel
        // id: 10, 20 and 30.
        val events = channels.map { listOf(epgJson(it.id * 10L, 0, 30)) }
        val data = EPGDataImpl(channels, events)
        // The filter matches part of the display name: "tes" is found in Erstes and Zweites but
        // not in Sport.
        data.setChannelFilter("tes")
        assertEquals(listOf(1, 2), (0 until data.getChannelCount()).map { data.getChannel(it).id })
        // Upper-case SPORT still matches Sport. Position 0 then means the Sport channel, so its
        // program 30 comes back rather than channel 1's program.
        data.setChannelFilter("SPORT")
        assertEquals(30L, data.getEvents(0).single().id.toLong())
        assertEquals(30L, data.getEvent(0, 0)!!.id.toLong())
        // An empty filter shows every channel again.
        data.setChannelFilter("")
        assertEquals(3, data.getChannelCount())
    }

    @Test
    fun aFilteredChannelGoneFromNewDataHasNoEvents() {
        val data = EPGDataImpl(channels, channels.map { listOf(epgJson(it.id * 10L, 0, 30)) })
        data.setChannelFilter("Sport")
        val remaining = channels.take(2)
        // The new data drops the Sport channel while the filter still asks for it; position 0 is
        // then expected to have no events.
        data.setData(remaining, remaining.map { listOf(epgJson(it.id * 10L, 0, 30)) })
        assertTrue(data.getEvents(0).isEmpty())
    }

    @Test
    fun channelNumbersOrPositions() {
        val data = EPGDataImpl(channels, emptyList())
        assertEquals(1, data.getChannelIndexFromNumber("102"))
        assertFalse(data.hasChannelForNumber("104"))
        // Without channel numbers, a typed number is read as a one-based position: "2" gives index
        // 1, and "4" lies past the three channels.
        val unnumbered = EPGDataImpl(channels.map { it.copy(number = null) }, emptyList())
        assertEquals(1, unnumbered.getChannelIndexFromNumber("2"))
        assertTrue(unnumbered.hasChannelForNumber("3"))
        assertFalse(unnumbered.hasChannelForNumber("4"))
    }

    @Test
    fun addedEpgIsMergedSortedAndReturned() {
        val data = EPGDataImpl(channels, emptyList())
        // Programs are added out of order, and the second call repeats program 1. That program is
        // expected only once, and the list comes back sorted by start at 0, 30 and 60 minutes.
        data.addEpgOfChannel(listOf(epgJson(2, 30, 30), epgJson(1, 0, 30)), 1)
        data.addEpgOfChannel(listOf(epgJson(1, 0, 30), epgJson(3, 60, 30)), 1)
        assertEquals(listOf(1L, 2L, 3L), data.getEvents(1).map { it.id.toLong() })
        // Channel 0 got nothing and channel 2 has no first event, so the lookups give an empty
        // list or null rather than failing.
        assertTrue(data.getEvents(0).isEmpty())
        assertNull(data.getEvent(2, 0))
    }

    @Test
    fun recordingTypeComesFromTheMapping() {
        // The extra text is appended inside the JSON object and adds the series fields.
        val epg: ProgramEntry.Epg = epgJson(5, 0, 30, ""","isActiveSeriesSchedule":true,"series":{"relay":2,"number":5}""")
        assertTrue(epg.isActiveSeriesSchedule)
        // Series fields alone give no recording type; only a mapping does.
        assertEquals(ProgramEntry.Epg.RecordingType.None, epg.recordingType)
        epg.recordingMapping = RecordingMapping(listOf(RecordingMapping.Entry("ard", 5, 9, series = false)))
        assertEquals(ProgramEntry.Epg.RecordingType.Single, epg.recordingType)
        epg.recordingMapping = RecordingMapping(listOf(RecordingMapping.Entry("ard", 5, 9, false), RecordingMapping.Entry("ard", 5, 10, true)))
        // When a series entry is among the mapping's entries, Series is expected over Single.
        assertEquals(ProgramEntry.Epg.RecordingType.Series, epg.recordingType)
    }
}
