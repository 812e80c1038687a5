/*
 * Tests RecordingRepository: adding and deleting a recording through message boxes it pushes to
 * the UIManager, the recording mapping subject that follows those changes, and storing watched
 * seconds. setUp signs in and loads the "de" labels, so getLabel can produce the expected texts.
 * It then builds the channel, program and recording repositories in that order, because each one
 * takes the one before. nextBox catches the box that an action pushes and hands it back to the
 * test.
 */
package com.obteria.com.vanek_core.repository

import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.idleMain
import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.program.ProgramRepository
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.UtilRepository
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.viewmodel.all.UIManager
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordingsTest {
    @get:Rule val backend = BackendRule()
    private val uiManager = UIManager()
    private lateinit var recordings: RecordingRepository
    private lateinit var programs: ProgramRepository
    private lateinit var channels: ChannelDataRepository

    @Before
    fun setUp() {
        backend.signIn()
        // The labels are loaded before any message text is compared with getLabel; only the load
        // matters, and its result is discarded.
        UtilRepository(backend.network.provideUtilService(backend.retrofit)).loadLabels("de").blockingGet()
        channels = ChannelDataRepository(backend.network.provideChannelService(backend.retrofit), backend.network.provideActionsService(backend.retrofit))
        programs = ProgramRepository(backend.network.provideChannelService(backend.retrofit), channels)
        recordings = RecordingRepository(backend.app, uiManager, backend.network.provideRecordingsService(backend.retrofit), programs)
    }

    /**
     * take(1).replay(1).autoConnect() plus the immediate subscribe connects to messageBoxSubject
     * before action runs, so a box pushed while the action is still running is kept for
     * blockingFirst. If no box comes within five seconds, the timeout fails the test.
     */
    private fun nextBox(action: () -> Unit): MessageBoxModel {
        val box = uiManager.messageBoxSubject.take(1).replay(1).autoConnect()
        box.subscribe()
        action()
        return box.timeout(5, TimeUnit.SECONDS).blockingFirst()
    }

    @Test
    fun addedRecordingIsListedAndMappedThenDeleted() {
        // The channel picked is the first one that is not adult and has no sub channel; the
        // recording is then made for the program that follows the one running on it.
        val channel = channels.getChannelList().blockingGet().tvChannels.first { !it.adult && it.subChannel == null }
        val now = programs.getProgramAt(channel.id, DateTime.now()).blockingGet()
        val next = programs.getNextProgram(channel.id, now.id).blockingGet()

        val added = nextBox { recordings.pushMessageBoxAddRecording(channel, next) }
        assertEquals(getLabel(backend.app, Label.txt_pvr_add_recording_success, next.name), added.message)
        recordings.loadRecordingMapping()
        // The mapping subject may still emit mappings from before the add, so the test waits for
        // one that has an entry whose eventId, as a ULong, equals next.id.
        val mapping = recordings.recordingMappingSubject.filter { m -> m.entries.any { it.eventId.toULong() == next.id } }
            .timeout(5, TimeUnit.SECONDS).blockingFirst()
        // The mapping found is set on next before next is used for the delete question below.
        next.recordingMapping = mapping
        assertEquals(next.id, recordings.loadRecordingList(-1).blockingGet().first { it.id == next.id }.id)

        // Deleting asks first; "yes" deletes and the mapping follows.
        val question = nextBox { recordings.pushMessageBoxDeleteRecording(next) }
        // The first action of the question stands for the user's yes; action is nullable, so the
        // !! fails the test if the box has none.
        question.actions.first().action!!.invoke()
        // The wait is the mirror of the one after adding: it takes the first mapping in which no
        // entry has next's event id.
        val after = recordings.recordingMappingSubject.filter { m -> m.entries.none { it.eventId.toULong() == next.id } }
            .timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertFalse(after.entries.any { it.eventId.toULong() == next.id })
        assertTrue(recordings.loadRecordingList(-1).blockingGet().none { it.id == next.id })
        idleMain()
    }

    @Test
    fun watchedSecondsAreStoredAndAnnounced() {
        val recording = recordings.loadRecordingList(-1).blockingGet().first()
        // The same subscribe-before-acting pattern as nextBox keeps the single pair of job id and
        // seconds announced during updateWatchedSeconds.
        val announced = recordings.updateRecordingWatchedSeconds.take(1).replay(1).autoConnect().also { it.subscribe() }
        assertTrue(recordings.updateWatchedSeconds(recording.jobId, 95).blockingGet().isSuccessful)
        // Both the announcement, the pair (jobId, 95), and the stored value in a freshly loaded
        // list are checked, so a change that only announces or only stores fails.
        assertEquals(recording.jobId to 95, announced.blockingFirst())
        assertEquals(95, recordings.loadRecordingList(-1).blockingGet().first { it.jobId == recording.jobId }.watchedSeconds)
    }
}
