/*
 * Exercises the radio grid, the program detail reached from its action sheet, and the recordings
 * overview and detail in the signed-in main screen. A @Before signs in and awaits the main screen,
 * so every test starts there; helpers read what the main container shows, gather visible TextView
 * texts and pick RecyclerView rows by the text they hold. Expected names and ids come from the
 * backend's catalog and account, so assertions follow its data, and the watched seconds of a
 * recording are set there before the app reads them. Two tests swap RxJava schedulers through
 * RxJavaPlugins and reset each handler in a finally block so later code gets the normal ones.
 */
package com.obteria.tvfellow

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.idleMain
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRadio
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.Localization
import com.obteria.tvfellow.player.PlayerActivityKotlinPiPTest
import com.obteria.tvfellow.programoverview.ProgramDetailFragment
import com.obteria.tvfellow.programoverview.RadioProgramFragment
import com.obteria.tvfellow.recording.RecordingDetailFragment
import com.obteria.tvfellow.recording.RecordingEntryView
import com.obteria.tvfellow.recording.RecordingOverviewFragment
import com.obteria.tvfellow.recording.SeriesRecordingEntryView
import eu.davidea.flexibleadapter.FlexibleAdapter
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The radio overview, the program detail and the recordings (J13-J15) in the signed-in main screen. */
@RunWith(RobolectricTestRunner::class)
class ProgramScreensTest {
    @get:Rule val backend = BackendRule()
    private val app = AppDriver()
    private lateinit var main: MainActivity
    /**
     * The backend account whose contract is the rule's user; first throws if there is none.
     */
    private val account get() = backend.server.backend!!.accounts.first { it.contract == BackendRule.USER }
    /**
     * The streamed content of the main screen's player view model, read through the main activity.
     */
    private val playing get() = main.playerViewModel.streamingManager.streamContentSubject.value

    @Before
    fun signIn() {
        backend.signIn()
        app.launch()
        main = app.awaitScreen(MainActivity::class.java)
    }

    /**
     * The fragment the main container holds now, or null.
     */
    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.main_container)

    /**
     * Collects texts depth first and skips a view that isn't visible together with all its
     * children: a GONE row gives an empty list even if its text views are visible.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the visible view that shows the label's text (on the screen or the sheet shown). */
    private fun tap(label: Label) = app.tapView(Localization.get(label))

    /**
     * Only the rows laid out as children of the list, not every adapter item.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * The first laid-out row with a TextView whose text equals text exactly; first throws if none
     * does.
     */
    private fun row(list: RecyclerView, text: String) = rows(list).first { text in texts(it) }

    /**
     * The program running now on the channel, or offset places after it, so offset 1 is the next
     * one; programAt must find a running program or !! throws.
     */
    private fun program(channelId: Int, offset: Int = 0) = backend.server.backend!!.catalog.channel(channelId).let { channel ->
        channel.programs[channel.programAt(System.currentTimeMillis())!!.index + offset]
    }

    private fun radioGrid(): RecyclerView {
        val grid = app.section(main, Label.txt_menu_radio, RadioProgramFragment::class.java).requireView().findViewById<RecyclerView>(R.id.programListRecyclerView)
        // Three channels are expected; the wait passes only once all three rows are laid out.
        await(state = { app.texts() }) { grid.childCount == 3 }
        return grid
    }

    @Test
    fun theRadioGridShowsNowAndNextNarrowsByTheFilterAndPlaysATappedChannel() {
        val grid = radioGrid()
        for (id in listOf(201, 202, 203)) {
            val row = texts(row(grid, program(id).template.name))
            // Each row shows now and next: one of its texts ends with a space followed by the next
            // program's name.
            assertTrue(row.toString(), row.any { it.endsWith(" " + program(id, 1).template.name) })
        }
        // The search field is outside the grid, so it is found through the root view; the text
        // leaves only channel 203's row.
        grid.rootView.findViewById<EditText>(R.id.editTextSearchFilter).setText("jazz")
        await(state = { texts(grid) }) { grid.childCount == 1 && program(203).template.name in texts(grid) }

        // With one row left, single() picks it and the click plays that channel as radio content.
        rows(grid).single().performClick()
        await(state = { playing }) { (playing as? StreamingContentTypeRadio)?.channel?.id == 203 }
    }

    @Test
    fun theRadioGridReloadsOncePerMinuteAfterTheUserCameBackToIt() {
        // The grid's minute runs on a clock the test moves on.
        val clock = TestScheduler()
        // While this handler is set, every request for the computation scheduler returns the test
        // clock, so the grid's minute only passes when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // The handler is reset even if the grid never shows; the timer set up meanwhile keeps the
        // test clock.
        val grid = try { radioGrid() } finally { RxJavaPlugins.setComputationSchedulerHandler(null) }
        val radio = shown()
        // A tapped channel opens the player; closing it returns to the grid.
        rows(grid).first().performClick()
        app.awaitScreen(PlayerActivityKotlinPiPTest::class.java)
        app.clickIcon(Label.txt_contextmenu_stop_playback)
        app.awaitScreen(MainActivity::class.java)
        // The grid's fragment must be the same instance as before and resumed again, since the
        // reload is about coming back to it.
        await { shown() === radio && radio!!.isResumed }
        // Each reload starts on the io scheduler: count them over the next minute.
        var loads = 0
        // Each task handed to the io scheduler raises loads and then runs at once on the calling
        // thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { loads++; it.run() } }
        // Advancing 60 seconds moves the grid's clock one minute; exactly one io task must start
        // in it.
        try { clock.advanceTimeBy(60, TimeUnit.SECONDS) } finally { RxJavaPlugins.setIoSchedulerHandler(null) }
        assertEquals(1, loads)
    }

    /** Long press on the row of Radio Welle, then "details" in the sheet: the detail shows the program. */
    private fun openDetail(): backend.Program {
        val now = program(201)
        // The long press opens the actions sheet for the row of channel 201's current program;
        // idleMain lets it show.
        row(radioGrid(), now.template.name).performLongClick()
        idleMain()
        tap(Label.txt_menu_detailview)
        // The description arrives with the loaded detail, so the name is checked only after this
        // wait.
        await(state = { app.texts() }) { shown() is ProgramDetailFragment && now.template.description in app.texts() }
        assertTrue(now.template.name in app.texts())
        // Its actions are allowed: no "no permission" line.
        await { Localization.get(Label.txt_record) in app.texts() }
        assertFalse(Localization.get(Label.txt_channel_no_permissions) in app.texts())
        return now
    }

    @Test
    fun aLongPressOpensTheProgramsActionsWhoseDetailShowsItAndRecordsIt() {
        val now = openDetail()
        tap(Label.txt_record)
        // The new recording must be of this program and outside a series: schedule null marks
        // that, as the series test relies on.
        await(state = { account.recordings.map { it.program.eventId } }) { account.recordings.any { it.program == now && it.schedule == null } }
        // The success message carries the program's name.
        await { Localization.get(Label.txt_pvr_add_recording_success, now.template.name) in app.texts() }
        // Recorded: the detail offers deleting it instead of recording it again.
        await(state = { app.texts() }) { Localization.get(Label.txt_pvr_delete_button) in app.texts() && Localization.get(Label.txt_record) !in app.texts() }
    }

    @Test
    fun theProgramDetailLeavesWatchingToTheActionsSheet() {
        openDetail()
        // The detail shows its actions without watch, which the sheet it was opened from offers.
        assertFalse(Localization.get(Label.txt_watch) in app.texts())
    }

    @Test
    fun theProgramsImageOpensItsImagesFullscreenWithoutTheBottomNavigation() {
        openDetail()
        // The image appears after the detail, so it is clicked only once visible.
        val image = main.findViewById<View>(R.id.programImageView)
        await { image.visibility == View.VISIBLE }
        image.performClick()
        idleMain()
        val pager = main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager)
        // One image gives the pager one page.
        await { pager?.adapter?.count == 1 }
        assertEquals(View.GONE, main.findViewById<View>(R.id.bottom_navigation).visibility)
        // Back closes the fullscreen pager and returns to the detail with the navigation shown
        // again.
        @Suppress("DEPRECATION") main.onBackPressed()
        idleMain()
        assertTrue(shown() is ProgramDetailFragment)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bottom_navigation).visibility)
    }

    private fun recordingList(): RecyclerView {
        // The recordings section's root view is itself the list; the wait needs the adapter to
        // hold at least one item.
        val list = app.section(main, Label.txt_menu_recordings, RecordingOverviewFragment::class.java).requireView() as RecyclerView
        await(state = { app.texts() }) { list.adapter!!.itemCount > 0 }
        return list
    }

    /**
     * Reads the adapter's items rather than the laid-out rows, so entries off screen count too.
     */
    private fun items(list: RecyclerView) = (list.adapter as FlexibleAdapter<*>).currentItems

    /** A single recording that has begun, of a program for everyone. */
    private fun singleRecording() = account.recordings.first { it.schedule == null && it.actualStart < System.currentTimeMillis() &&
        (it.program.template.parentalRating ?: 0) == 0 && (it.program.channel.seed.parentalRating ?: 0) == 0 }

    /** Taps the recording's row in the recordings overview: its detail shows it. */
    private fun openRecording(recording: backend.RecordingJob) {
        app.tapRow(recordingList()) { (it as? RecordingEntryView)?.entry?.jobId == recording.jobId }
        await(state = { app.texts() }) { shown() is RecordingDetailFragment && recording.program.template.name in app.texts() }
        assertFalse(Localization.get(Label.txt_channel_no_permissions) in app.texts())
    }

    @Test
    fun aRecordingOfTheListPlaysFromItsDetailAndIsDeletedThere() {
        // apply sets watchedSeconds on the backend's recording before the detail loads it, so the
        // detail offers no resume.
        val recording = singleRecording().apply { watchedSeconds = 0 }
        openRecording(recording)
        assertFalse(Localization.get(Label.txt_streaming_resume) in app.texts())
        tap(Label.txt_watch)
        await(state = { playing }) { (playing as? StreamingContentTypeRecording)?.recording?.jobId == recording.jobId }
        // Progress 0: playback starts at the beginning.
        assertEquals(0, playing!!.progress)

        tap(Label.txt_pvr_delete_button)
        // Delete asks first; the latest dialog's positive button confirms it.
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // Deleted at the backend, the detail closes and the list no longer has it.
        await(state = { shown() }) { shown() is RecordingOverviewFragment }
        assertTrue(account.recordings.none { it.jobId == recording.jobId })
        // The overview has a new view after the detail closed, so its list is fetched again rather
        // than reusing the earlier one.
        val back = (shown() as RecordingOverviewFragment).requireView() as RecyclerView
        // The non-empty check keeps an unloaded adapter from passing the none check with no items
        // at all.
        await(state = { items(back) }) { items(back).isNotEmpty() && items(back).none { (it as? RecordingEntryView)?.entry?.jobId == recording.jobId } }
    }

    @Test
    fun aPartlyWatchedRecordingResumesWhereWatchingStopped() {
        val recording = singleRecording().apply { watchedSeconds = 300 }
        openRecording(recording)
        tap(Label.txt_streaming_resume)
        await(state = { playing }) { (playing as? StreamingContentTypeRecording)?.recording?.jobId == recording.jobId }
        // 300 watched seconds reach the streamed content as a progress of 300_000 ms.
        assertEquals(300_000, playing!!.progress)
    }

    @Test
    fun theListShowsSeriesInPlaceOfTheirEpisodesAndASeriesTapShowsItsEpisodes() {
        val list = recordingList()
        val series = account.seriesJobs.first()
        // Job ids of the plain recording rows; series rows fail the cast and are left out.
        val jobIds = { l: RecyclerView -> items(l).mapNotNull { (it as? RecordingEntryView)?.entry?.jobId }.toSet() }
        await(state = { items(list) }) { items(list).any { it is SeriesRecordingEntryView } }
        // The top level lists exactly the recordings without a series, so no episode appears
        // there.
        assertEquals(account.recordings.filter { it.schedule == null }.map { it.jobId }.toSet(), jobIds(list))
        // A radio recording names its channel as TV recordings do.
        assertEquals("Klassik Süd", items(list).filterIsInstance<RecordingEntryView>().single { it.entry?.jobId == 9007 }.channel?.displayName)

        // Tapping a series row replaces the list with its episodes in the same section.
        app.tapRow(list) { (it as? SeriesRecordingEntryView)?.entry?.jobId == series.jobId }
        val episodes = (shown() as RecordingOverviewFragment).requireView() as RecyclerView
        await(state = { items(episodes) }) { items(episodes).isNotEmpty() }
        // The episodes are the recordings whose schedule is the series's job id.
        assertEquals(account.recordings.filter { it.schedule == series.jobId }.map { it.jobId }.toSet(), jobIds(episodes))
        assertFalse(items(episodes).any { it is SeriesRecordingEntryView })
    }
}
