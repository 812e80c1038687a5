package com.obteria.com.vanek_core.viewmodel

import com.obteria.com.vanek_core.AppGraph
import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.viewmodel.mobile.PlayerSiblingViewModel
import com.obteria.com.vanek_core.viewmodel.mobile.SearchViewModel
import com.obteria.com.vanek_core.viewmodel.tv.ConnectViewModel
import com.obteria.com.vanek_core.viewmodel.tv.ProgramPerChannelViewModel
import com.obteria.com.vanek_core.viewmodel.tv.TvContextMenuViewModel
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        await { viewModel.channels != null }
        viewModel.search("Tatort")
        await { viewModel.epgEntries.value?.status == Resource.Status.SUCCESS }
        val found = viewModel.epgEntries.value!!.data!!
        assertTrue(found.isNotEmpty() && found.all { (channel, entry) -> entry.epg!!.name!!.contains("Tatort") && channel.id > 0 })

        viewModel.getSearchHistory()
        await { viewModel.searchHistory.value?.status == Resource.Status.SUCCESS }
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
        await { graph.streaming.streamContentSubject.hasValue() && menu.contextMenuItems.size > 1 }

        val sibling: PlayerSiblingViewModel = graph.viewModel()
        sibling.findChannelSorter(2)
        await { sibling.channelSorter.value != null }
        assertEquals("2", sibling.channelSorter.value)
    }
}
