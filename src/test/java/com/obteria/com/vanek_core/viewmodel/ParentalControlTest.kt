/*
 * Tests parental control on top of AppGraph. Content rated above the allowed level raises a
 * request on the UI manager's pinDialog and does not stream until the PIN is granted. Wrong PINs
 * lock input and store when the lock ends. setUp signs in, builds the graph and waits for the
 * parental settings to load. The first test plays the dialog's part on a right PIN: it grants the
 * rating and sends the content back marked as proofed.
 */
package com.obteria.com.vanek_core.viewmodel

import com.obteria.com.vanek_core.AppGraph
import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlViewModel
import com.obteria.com.vanek_core.viewmodel.all.PinDialogTransferObject
import java.util.concurrent.atomic.AtomicBoolean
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
class ParentalControlTest {
    @get:Rule val backend = BackendRule()
    private lateinit var graph: AppGraph

    @Before
    fun setUp() {
        backend.signIn()
        graph = AppGraph(backend)
        loadSettings { graph.parental.loadParentalControlSettings() }
    }

    /** Runs [load] and waits until the settings it fetches have set the manager's PIN count. */
    private fun loadSettings(load: () -> Unit) {
        val before = graph.settings.cachedParentalControlObject.value
        val loaded = AtomicBoolean()
        // The filter uses identity (!==), so even an equal settings object loaded again counts as
        // new. The subscription is made before load, so an emission during load is not missed.
        graph.settings.cachedParentalControlObject.filter { it !== before }.take(1).subscribe { loaded.set(true) }
        load()
        await { loaded.get() }
    }

    @Test
    fun contentAboveTheLevelWaitsForThePinThenPlays() {
        val requests = mutableListOf<PinDialogTransferObject>()
        graph.uiManager.pinDialog.subscribe { requests.add(it) }
        // The channel is the first one in the list rated 16.
        val fsk16 = graph.channels.getChannelList().blockingGet().tvChannels.first { it.parentalRating == 16 }
        graph.streaming.startChannelAction(fsk16)
        await { requests.isNotEmpty() }
        // single() fails the test if starting one channel raised more than one PIN request.
        val asked = requests.single()
        assertEquals(ParentalControlManager.PinDialogType.Parental, asked.type)
        assertNull(graph.streaming.streamContentSubject.value)

        // What the PIN dialog does on a right PIN: grant the rating, hand the content back.
        val content = asked.requested!!
        graph.parental.setTemporaryParentalRating(content.getParentalRating())
        content.isAlreadyProofed = true
        // The content goes back through pinDialog with isAlreadyProofed set and the original
        // dialog type; the streaming side is then expected to start the channel.
        graph.uiManager.pinDialog.onNext(PinDialogTransferObject(null, content, asked.type))
        await { (graph.streaming.streamContentSubject.value as? StreamingContentTypeTv)?.channel?.id == fsk16.id }

        // The granted level now covers the channel: no second question.
        graph.streaming.startChannelAction(fsk16)
        await { (graph.streaming.streamContentSubject.value as? StreamingContentTypeTv)?.live == true && requests.size == 2 }
        // The second start still sends a transfer object on pinDialog, making two in total, but
        // this one carries the content as proofed instead of asking.
        assertEquals(content, requests.last().proofed)
    }

    @Test
    fun wrongPinsLockTheInputAndTheLockIsStored() {
        lateinit var viewModel: ParentalControlViewModel
        // The screen reloads the settings, which sets the count again: a PIN is typed once they are there.
        loadSettings { viewModel = graph.viewModel() }
        assertFalse(graph.parental.isPinInputLocked)
        // Three failed attempts must make the first element of pinFailedDataObject 3; the whole
        // triple is expected to be (3, 3, 5).
        repeat(3) { viewModel.increaseParentalPinAttempts() }
        await { viewModel.pinFailedDataObject.value?.first == 3 }
        assertEquals(Triple(3, 3, 5), viewModel.pinFailedDataObject.value)
        await { graph.parental.isPinInputLocked }
        // The time for resetting the lock, stored in PrefManager, must lie in the future.
        assertTrue(PrefManager.getInstance(backend.app).parentControlPinLockedReset!!.isAfterNow)

        // setBackPinAttempts must bring the failed count back to 0.
        viewModel.setBackPinAttempts()
        await { viewModel.pinFailedDataObject.value?.first == 0 }
    }
}
