/*
 * Tests the channel and program repositories against the backend rule's server after signing in.
 * setUp builds a fresh ChannelDataRepository from the channel and actions services for each test.
 * It then builds a ProgramRepository that is handed that same channel repository. The first test
 * checks the TV/radio split of the fetched channels, that each program running now sits on a TV
 * channel and spans the current moment, and that neighbouring programs and a whole day meet
 * without gaps. The second saves a reversed order, refetches, and expects a reset to bring back
 * the order read first.
 */
package com.obteria.com.vanek_core.repository

import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.program.ProgramRepository
import java.util.Date
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelsAndProgramsTest {
    @get:Rule val backend = BackendRule()
    private lateinit var channels: ChannelDataRepository
    private lateinit var programs: ProgramRepository

    @Before
    fun setUp() {
        // Signing in comes before the repositories are built, so their requests carry the session;
        // SignInTest shows that rights requests without one get 401.
        backend.signIn()
        channels = ChannelDataRepository(backend.network.provideChannelService(backend.retrofit), backend.network.provideActionsService(backend.retrofit))
        programs = ProgramRepository(backend.network.provideChannelService(backend.retrofit), channels)
    }

    @Test
    fun channelListsAndTheProgramRunningNow() {
        channels.fetchTvChannels().blockingAwait()
        // The list is read only after fetchTvChannels has completed, so it is expected to be set;
        // the !! fails the test if it is not.
        val tv = channels.tvChannels.value!!
        assertTrue(tv.isNotEmpty() && tv.none { it.radio })
        assertTrue(channels.radioChannels.value!!.all { it.radio })

        // now is taken before programNow runs, so each returned program must start at or before it
        // and end strictly after it; a program running from 30 minutes before now to 10 minutes
        // after passes, and one ending exactly at now fails.
        val now = System.currentTimeMillis()
        val running = programs.programNow().blockingGet()
        assertTrue(running.isNotEmpty())
        running.forEach { entry ->
            assertTrue(tv.any { it.systemName == entry.channel })
            assertTrue(entry.epg!!.startDate.time <= now && now < entry.epg!!.endDate.time)
        }
        // The neighbours of a program touch it.
        val epg = programs.getProgramAt(tv.first().id, DateTime.now()).blockingGet()
        // The next program's start must equal this program's end, and the previous program's end
        // must equal its start, so the three follow each other with no gap or overlap.
        assertEquals(epg.endDate, programs.getNextProgram(tv.first().id, epg.id).blockingGet().startDate)
        assertEquals(epg.startDate, programs.getPreviousProgram(tv.first().id, epg.id).blockingGet().endDate)
        // A whole day has no gaps.
        val day = programs.getProgramForWholeDay(tv.first().id, Date()).blockingFirst()
        // zipWithNext pairs each entry with its successor; with n entries there are n - 1 pairs,
        // and an empty or single-entry day checks nothing.
        day.zipWithNext().forEach { (a, b) -> assertEquals(a.endDate, b.startDate) }
    }

    @Test
    fun savedChannelOrderIsReadBackAndResetRestoresIt() {
        channels.fetchTvChannels().blockingAwait()
        // seedOrder holds the ids as the server sends them before this test changes anything, and
        // both assertions below compare against it.
        val seedOrder = channels.tvChannels.value!!.map { it.id }
        val reversed = channels.tvChannels.value!!.reversed()
        assertTrue(channels.saveChannelOrder(false, reversed).blockingGet().isSuccessful)
        // The list is read only after the second fetch, so the assertion sees what the server
        // answers after the save, not the list held before it.
        channels.fetchTvChannels(true).blockingAwait()
        assertEquals(seedOrder.reversed(), channels.tvChannels.value!!.map { it.id })

        // After the reset the ids must match seedOrder again, not merely differ from the reversed
        // order.
        assertTrue(channels.resetChannelSorting().blockingGet().isSuccessful)
        channels.fetchTvChannels(true).blockingAwait()
        assertEquals(seedOrder, channels.tvChannels.value!!.map { it.id })
    }
}
