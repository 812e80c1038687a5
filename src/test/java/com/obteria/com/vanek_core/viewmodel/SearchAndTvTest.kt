/*
 * Covers the search view model and view models made by AppGraph's TV factory. The search test runs
 * a query, then reads the history, deletes one item and clears it. The factory tests create view
 * models directly or through a ViewModelProvider. They check programs per channel, the context
 * menu, the channel sorter and number-input bounds. They also check that cleared view models no
 * longer react to recording mappings or playback. The last test expects a series recording on a
 * regional sub channel to ask about the episodes of the parent program.
 */
package com.obteria.com.vanek_core.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.obteria.com.vanek_core.AppGraph
import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.idleMain
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.recording.RecordingMapping
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.viewmodel.mobile.PlayerSiblingViewModel
import com.obteria.com.vanek_core.viewmodel.mobile.SearchViewModel
import com.obteria.com.vanek_core.viewmodel.tv.ConnectViewModel
import com.obteria.com.vanek_core.viewmodel.tv.ProgramPerChannelViewModel
import com.obteria.com.vanek_core.viewmodel.tv.TvContextMenuViewModel
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchAndTvTest {
    @get:Rule val backend = BackendRule()
    private lateinit var graph: AppGraph

    @Before
    fun setUp() {
        backend.signIn()
        graph = AppGraph(backend)
        graph.rights.loadRights().blockingGet()
    }

    @Test
    fun searchFindsProgramsAndKeepsTheHistory() {
        val viewModel: SearchViewModel = graph.viewModel()
        // The search waits until the view model has its channels.
        await { viewModel.channels != null }
        viewModel.search("Tatort")
        await { viewModel.epgEntries.value?.status == Resource.Status.SUCCESS }
        val found = viewModel.epgEntries.value!!.data!!
        // Each result must name the query in its program title and belong to a channel with a
        // positive id; an empty result fails.
        assertTrue(found.isNotEmpty() && found.all { (channel, entry) -> entry.epg!!.name!!.contains("Tatort") && channel.id > 0 })

        viewModel.getSearchHistory()
        await { viewModel.searchHistory.value?.status == Resource.Status.SUCCESS }
        // The query just run must head the history.
        assertEquals("Tatort", viewModel.searchHistory.value!!.data!!.first())
        viewModel.deleteItemFromSearchHistory("Tatort")
        await { viewModel.searchHistory.value?.data?.contains("Tatort") == false }
        viewModel.deleteSearchHistory()
        await { viewModel.searchHistory.value?.data?.isEmpty() == true }
    }

    @Test
    fun tvViewModelsFromTheTvFactory() {
        assertTrue(graph.tvFactory.create(ConnectViewModel::class.java) is ConnectViewModel)
        val perChannel = graph.tvFactory.create(ProgramPerChannelViewModel::class.java)
        perChannel.loadDateForChannel(2, Date())
        await { perChannel.programOfChannel.value?.status == Resource.Status.SUCCESS }
        assertFalse(perChannel.programOfChannel.value!!.data!!.isEmpty())

        val menu = graph.tvFactory.create(TvContextMenuViewModel::class.java)
        graph.streaming.startChannelAction(graph.channels.getChannelList().blockingGet().tvChannels.first { it.id == 2 })
        // The menu must offer more than one item once content is streaming.
        await { graph.streaming.streamContentSubject.hasValue() && menu.contextMenuItems.size > 1 }

        val sibling: PlayerSiblingViewModel = graph.viewModel()
        sibling.findChannelSorter(2)
        await { sibling.channelSorter.value != null }
        // The sibling view model gives the unpadded "2" for channel 2.
        assertEquals("2", sibling.channelSorter.value)
    }

    @Test
    fun clearedTvViewModelsNoLongerFollowRecordingsAndPlayback() {
        val store = ViewModelStore()
        val perChannel = ViewModelProvider(store, graph.tvFactory)[ProgramPerChannelViewModel::class.java]
        val menu = ViewModelProvider(store, graph.tvFactory)[TvContextMenuViewModel::class.java]
        idleMain()
        // Clearing the store clears both view models. Their fields are reset by hand afterwards,
        // so any later write shows in the assertions.
        store.clear()
        perChannel.programOfChannel.value = null
        menu.contextMenuItems.clear()

        graph.recordings.recordingMappingSubject.onNext(RecordingMapping())
        graph.streaming.setPlaying(true)
        // A new mapping and playing set to true are pushed after the clear; both fields must stay
        // as they were reset.
        idleMain()
        assertNull(perChannel.programOfChannel.value)
        assertTrue(menu.contextMenuItems.isEmpty())
    }

    @Test
    fun theLastChannelsIndexIsAValidNumberInput() {
        graph.channels.fetchTvChannels().blockingAwait()
        val perChannel = graph.tvFactory.create(ProgramPerChannelViewModel::class.java)
        val lastIndex = graph.channels.tvChannels.value!!.lastIndex
        assertTrue(perChannel.checkIfNumberInputIsValid(lastIndex))
        // Valid input runs up to lastIndex, not the channel count; with 10 channels, 9 passes and
        // 10 fails.
        assertFalse(perChannel.checkIfNumberInputIsValid(lastIndex + 1))
    }

    @Test
    fun aSeriesRecordingOnARegionalChannelAsksForTheEpisodesOfTheParentProgram() {
        graph.utils.loadLabels("de").blockingGet()
        // The regional channel is channel 1's sub channel; the !! fails the test if there is none.
        val regional = graph.channels.getChannelList().blockingGet().tvChannels.first { it.id == 1 }.subChannel!!
        // The entry is the first of the day on that channel with both a series and a parent
        // program.
        val entry = graph.programs.getProgramForWholeDay(regional.id, Date()).blockingFirst().first { it.series != null && it.parentProgram != null }
        val menu = graph.tvFactory.create(TvContextMenuViewModel::class.java)
        // The box subject is connected before addSeriesRecording runs, so the question it pushes
        // is kept; a missing box fails after five seconds.
        val box = graph.uiManager.messageBoxSubject.take(1).replay(1).autoConnect().also { it.subscribe() }
        menu.addSeriesRecording(regional, entry)
        assertEquals(getLabel(backend.app, Label.txt_record_episodes), box.timeout(5, TimeUnit.SECONDS).blockingFirst().message)
    }
}
