/*
 * Checks two SettingsViewModel and ChannelDataViewModel flows against the test backend. Each test
 * signs in through BackendRule, builds its view model from an AppGraph over that backend, and
 * waits for the asynchronous load before it asserts. One test compares which settings are enabled
 * for two accounts; the other saves a reordered channel list and reads it back through the graph's
 * channel service.
 */
package com.obteria.com.vanek_core.viewmodel

import com.obteria.com.vanek_core.AppGraph
import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.viewmodel.all.ChannelDataViewModel
import com.obteria.com.vanek_core.viewmodel.mobile.SettingItem
import com.obteria.com.vanek_core.viewmodel.mobile.SettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsAndChannelOrderTest {
    @get:Rule val backend = BackendRule()

    /**
     * Signs in the given account, then builds a view model from a fresh AppGraph, so it sees only
     * that session. Returns only once rightsData is set, which the group and item states below
     * depend on.
     */
    private fun settingsFor(user: String, pin: String): SettingsViewModel {
        backend.signIn(user, pin)
        val viewModel: SettingsViewModel = AppGraph(backend).viewModel()
        viewModel.loadSettings(true)
        await { viewModel.rightsData.value != null }
        return viewModel
    }

    /**
     * Searches the items of all groups. It throws NoSuchElementException if no item has the tag.
     */
    private fun SettingsViewModel.item(tag: Int) = groupState.flatMap { it.items }.first { it.tagID == tag }

    @Test
    fun settingGroupsFollowTheRights() {
        val full = settingsFor(BackendRule.USER, BackendRule.PIN)
        assertEquals(true, full.item(SettingItem.CHANNEL_ORDER_RADIO_ITEM_TAG).active)
        assertEquals(true, full.groupState.first { g -> g.items.any { it.tagID == SettingItem.REPLAY_ACTIVATION_ITEM_TAG } }.isActive)

        // A second account, for which both entries are expected to be inactive.
        val restricted = settingsFor("4711002", "5678")
        assertEquals(false, restricted.item(SettingItem.CHANNEL_ORDER_RADIO_ITEM_TAG).active)
        assertEquals(false, restricted.groupState.first { g -> g.items.any { it.tagID == SettingItem.REPLAY_ACTIVATION_ITEM_TAG } }.isActive)
    }

    @Test
    fun aChangedChannelOrderIsSavedAndReadBack() {
        backend.signIn()
        val graph = AppGraph(backend)
        val viewModel: ChannelDataViewModel = graph.viewModel()
        viewModel.getChannelsForSorting()
        await { viewModel.channelsForSorting.value?.status == Resource.Status.SUCCESS }
        val original = viewModel.channelsForSorting.value!!.data!!
        // Swaps the first two channels and keeps the rest: [A, B, C] becomes [B, A, C]. This needs
        // at least two channels, or original[1] throws.
        viewModel.changedChannels = listOf(original[1], original[0]) + original.drop(2)
        viewModel.isChannellistEqual()
        assertEquals(true, viewModel.hasChannellistChanged.value)

        viewModel.saveChannellist()
        await { viewModel.channellistSaving.value?.status == Resource.Status.SUCCESS }
        // Compares by id with the list fetched again from the graph's channel service, so only the
        // order saved at the backend can pass.
        assertEquals(viewModel.changedChannels.map { it.id }, graph.channels.getChannelList().blockingGet().tvChannels.map { it.id })
    }
}
