/*
 * Drives the player screen end to end under Robolectric: each test signs in through the rule's
 * backend, launches the app with the driver and reaches the player by tapping a row. It then acts
 * through clicks, swipes and menu items and checks the player view model, the played CustomPlayer
 * and the backend's records. The view model's streamed content, channel and playing flag are the
 * shared state that most waits poll. The tests must run watch, or assign player themselves, before
 * reading vm or content, because player is lateinit and only set once the player screen is
 * awaited. Waits give await a condition and, in places, a state lambda that renders what was
 * observed.
 */
package com.obteria.tvfellow

import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.awaitWithClock
import com.obteria.com.vanek_core.idleMain
import com.obteria.com.vanek_core.model.gt12.PrerollAd
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.Localization
import com.obteria.com.vanek_core.ui.VoSurfacePlayerView
import com.obteria.com.vanek_core.utils.CustomPlayer
import com.obteria.tvfellow.player.CurrentProgramFragment
import com.visualon.OSMPPlayer.VOOSMPType
import com.obteria.tvfellow.player.PlayerActivityKotlinPiPTest
import com.obteria.tvfellow.player.PlayerSiblingFragment
import com.obteria.tvfellow.recording.PlayerRecordingEntryView
import com.obteria.tvfellow.recording.PlayerRecordingListFragment
import com.obteria.tvfellow.recording.RecordingEntryView
import com.obteria.tvfellow.recording.RecordingOverviewFragment
import com.obteria.tvfellow.remote.RemoteDevicesFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

/** The player screen as the user reaches it from the main screen, and its controls, drawer and menus. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * The JUnit rule provides the backend each test signs in against; its server's backend also
     * keeps the ad log read in the preroll test.
     */
    @get:Rule val backend = BackendRule()
    private val app = AppDriver()
    /**
     * Set by watch or by a test that opens the player itself; reading vm or content before that
     * throws, since the property is lateinit.
     */
    private lateinit var player: PlayerActivityKotlinPiPTest
    /**
     * Getters, not stored values: each read goes to the current player's view model, so they
     * follow player when a test reassigns it after reopening the screen.
     */
    private val vm get() = player.playerViewModel
    /**
     * The content the streaming manager holds now; the waits read it with safe calls, so a null
     * value counts as not yet playing.
     */
    private val content get() = vm.streamingManager.streamContentSubject.value

    /** Signs in, taps the channel's row in the main screen's TV section: the player opens and plays it. */
    private fun watch(channelId: Int) {
        // Signs in at the backend before launch, so the app opens on the main screen awaited next.
        backend.signIn()
        app.launch()
        val main = app.awaitScreen(MainActivity::class.java)
        val list = app.section(main, Label.txt_menu_tv, CurrentProgramFragment::class.java)
        // The rows' white texts read on the section's window background.
        assertEquals(ColorManager.windowBackground(), (list.requireView().background as ColorDrawable).color)
        app.tapChannelRow(list) { it.id == channelId }
        // The player is a new activity; from here on, vm and content read this screen's view
        // model.
        player = app.awaitScreen(PlayerActivityKotlinPiPTest::class.java)
        awaitPlaying(channelId)
    }

    /**
     * Three things must hold together: the streamed content's channel, the view model's channel
     * and its playing flag; on failure the state lambda prints the content's channel, the flag and
     * the screen's texts.
     */
    private fun awaitPlaying(channelId: Int) =
        await(state = { "${content?.getChannelData()?.id} ${vm.isPlaying.value} ${app.texts()}" }) {
            content?.getChannelData()?.id == channelId && vm.channel.value?.id == channelId && vm.isPlaying.value == true
        }

    private fun clickIcon(label: Label) = app.clickIcon(label)

    /** The Compose node that shows text, once it shows. */
    private fun textNode(text: String) = app.awaitNode { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    /** The first view of type T in the player screen. */
    private fun <T : View> viewOf(type: Class<T>, view: View = player.window.decorView): T? =
        if (type.isInstance(view)) type.cast(view) else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { viewOf(type, group.getChildAt(it)) } }

    /** A finger drawn across the player from x1 to x2 below the middle controls, in ten steps. */
    private fun swipe(x1: Float, x2: Float) {
        // The player's controls are Compose content, so the touch goes to the first ComposeView
        // found in a depth-first walk of the window's views.
        val view = viewOf(ComposeView::class.java)!!
        // The finger moves at 70 percent of the view's height, so in a 1000px tall view it runs
        // along y = 700.
        val y = view.height * 0.7f
        // Every event shares this down time; each event's time is start plus its offset.
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, at: Long) {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state;
            // idleMain after each event lets the main looper run what the gesture queued.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, x, y, 0))
            idleMain()
        }
        send(MotionEvent.ACTION_DOWN, x1, 0)
        (1..10).forEach { send(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * it / 10, it * 16L) }
        // The up comes 16 ms after the last move at 160 ms, at x2 where the tenth move ended; the
        // moves step 16 ms apart, so from x1 = 800 to x2 = 100 the fourth lands at 800 - 700 * 4 /
        // 10 = 520 at 64 ms.
        send(MotionEvent.ACTION_UP, x2, 176)
    }

    @Test
    fun tappingAChannelInTheMainScreenOpensThePlayerWhichPlaysItLive() {
        watch(4)
        // The cast to CustomPlayer gives access to its voPlayer and UTC position; it fails the
        // test if another player type plays.
        val played = vm.iPlayer.value as CustomPlayer
        assertTrue((content as StreamingContentTypeTv).live)
        // The phone's player shows its video in the player screen's surface.
        assertTrue(played.voPlayer!!.view is VoSurfacePlayerView)
        // The surface view's context must be the player activity itself.
        assertSame(player, (played.voPlayer!!.view as View).context)
        // The program loads after playback starts; until it has a name the wait counts as not met.
        await { vm.program.value?.name?.let { app.texts().contains(it) } == true }
        // Live plays at the clock's time; the title reads across the top, not squeezed beside the controls.
        assertEquals(System.currentTimeMillis().toDouble(), played.getUtcPosition().toDouble(), 60_000.0)
        // Height of the node that shows the text; a title squeezed beside the controls wraps into
        // more lines and grows past twice the height of the start and duration text.
        fun line(text: String) = textNode(text).size.height
        assertTrue(line(vm.program.value!!.name!!) <= 2 * line("${vm.program.value!!.startTimeFormatted} - ${vm.program.value!!.getDurationFormatted(false)}"))

        // Closing the player stops the phone's playback and returns to the main screen.
        clickIcon(Label.txt_contextmenu_stop_playback)
        app.awaitScreen(MainActivity::class.java)
        // blockingFirst takes the current value of the old player's isPlaying stream; the wait
        // passes once that player reports stopped after its screen closed.
        await { played.isPlaying.blockingFirst() == false }
    }

    @Test
    fun aChannelWithAdsTappedAfterAPlayerClosedPlaysItsPrerollInTheNewScreenAndThenTheProgram() {
        // Channel 6 is opened and closed first, so channel 1 starts in a second player screen
        // rather than the first one.
        watch(6)
        clickIcon(Label.txt_contextmenu_stop_playback)
        val main = app.awaitScreen(MainActivity::class.java)
        app.tapChannelRow(main.supportFragmentManager.findFragmentById(R.id.main_container)!!) { it.id == 1 }
        // player is reassigned here, so vm now reads the new screen's view model.
        player = app.awaitScreen(PlayerActivityKotlinPiPTest::class.java)
        // The ad plays in this screen's ad view and counts down to the program.
        val countdown = { (vm.ad.value as? PrerollAd)?.startOffsetSeconds }
        await(state = { vm.ad.value }) { countdown() != null }
        // The ad shows in a StyledPlayerView bound to the view model's ad player, separate from
        // the program's CustomPlayer.
        assertSame(vm.adPlayer, viewOf(StyledPlayerView::class.java)!!.player)
        val first = countdown()!!
        // The countdown text carries the seconds, so it matches only while first is the value
        // shown.
        assertTrue(app.texts().containsAll(listOf(Localization.get(Label.txt_program_item_start_ad), Localization.get(Label.txt_program_item_start_ad_time, "$first"))))
        // Passes once the countdown is below the first value read, which needs time to pass.
        awaitWithClock(state = { vm.ad.value }) { countdown()?.let { it < first } == true }
        val adLog = backend.server.backend!!.adLog
        // Polled until channel 1's program itself plays; the ad log is printed if it never does.
        awaitWithClock(state = { adLog }) { content?.getChannelData()?.id == 1 && vm.isPlaying.value == true }
        // By then all three tracking events for the preroll must be logged; the assertion message
        // prints the whole log.
        assertTrue(adLog.toString(), adLog.containsAll(listOf("preroll-kaffee impression", "preroll-kaffee midpoint", "preroll-kaffee complete")))
    }

    @Test
    fun theDevicesControlClosesThePlayerAndTheMainScreenListsTheDevices() {
        watch(4)
        clickIcon(Label.txt_streaming_devices)
        val main = app.awaitScreen(MainActivity::class.java)
        // The main screen can show before the devices fragment and its list, so the wait needs
        // both the fragment in the container and the device's name.
        await(state = { app.texts() }) { main.supportFragmentManager.findFragmentById(R.id.main_container) is RemoteDevicesFragment && "Wohnzimmer" in app.texts() }
    }

    @Test
    fun theControlsPauseAndPlayAndGoBackAProgramAndToLive() {
        watch(4)
        // This control is found by its text rather than a label; two clicks check both directions
        // of the toggle.
        app.clickIcon("Toggle Play/Pause")
        await { vm.isPlaying.value == false }
        app.clickIcon("Toggle Play/Pause")
        await { vm.isPlaying.value == true }

        // The previous program becomes known after playback started, so its button is used only
        // once the value is set.
        await { vm.previousProgram.value != null }
        val previous = vm.previousProgram.value!!
        clickIcon(Label.txt_streaming_previous_program)
        await { (content as? StreamingContentTypeTv)?.program == previous && vm.isPlaying.value == true }
        assertFalse((content as StreamingContentTypeTv).live)
        // A shifted stream runs on the program's time.
        val played = vm.iPlayer.value as CustomPlayer
        // For a shifted stream, UTC position minus play position is the moment position zero maps
        // to: if the program starts at 1_000_000 ms and 30_000 ms were played, the UTC position is
        // 1_030_000 and the difference is the start.
        await(state = { played.getUtcPosition() - played.getPosition() }) { played.getUtcPosition() - played.getPosition() == previous.startDate.time }

        app.click(Localization.get(Label.txt_contextmenu_livetv))
        await { (content as? StreamingContentTypeTv)?.live == true && vm.isPlaying.value == true }
        // Going live keeps the channel that was shifted.
        assertEquals(4, vm.channel.value!!.id)
    }

    @Test
    fun swipingLeftSwitchesToTheNextChannelAndAnErrorOffersRetry() {
        watch(6)
        // The next channel does not stream: its error shows with "try again".
        swipe(player.window.decorView.width * 0.8f, player.window.decorView.width * 0.1f)
        await { content?.getChannelData()?.id == 7 }
        val tryAgain = Localization.get(Label.txt_try_again)
        await(state = { app.texts() }) { app.texts().contains(tryAgain) }
        assertTrue(app.texts().any { it.contains("nicht verfügbar") })

        app.click(tryAgain)
        // The retry flag is checked with no wait, so it must be set by the time the click returns.
        assertTrue(content!!.isRetry)
        // The retried channel fails again: the error is set anew and try again shows once more.
        await { vm.error.value != null && app.texts().contains(tryAgain) }
    }

    @Test
    fun theDrawerListsWhatRunsNowAndATapPlaysIt() {
        watch(4)
        clickIcon(Label.txt_contextmenu_channels)
        // single() fails if the channels control added no drawer fragment or more than one.
        val sibling = player.supportFragmentManager.fragments.filterIsInstance<PlayerSiblingFragment>().single()
        // The drawer fills its child container later; while a TV channel plays it holds the
        // current program list.
        await { sibling.childFragmentManager.fragments.firstOrNull() is CurrentProgramFragment }
        var closed = false
        // The subscription sets the flag when the drawer's item-click event fires, which is what
        // closes it.
        sibling.onProgramSelectionItemClicked.subscribe { closed = true }
        app.tapChannelRow(sibling.childFragmentManager.fragments.single()) { it.id == 6 }
        awaitPlaying(6)
        assertTrue(closed)
    }

    @Test
    fun aRecordingWatchedFromItsDetailListsTheRecordingsInTheDrawerWhereATapPlaysOne() {
        backend.signIn()
        app.launch()
        val main = app.awaitScreen(MainActivity::class.java)
        val recordings = app.section(main, Label.txt_menu_recordings, RecordingOverviewFragment::class.java)
        // Recording 9003 is picked by its entry's job id; rows whose view is not a
        // RecordingEntryView never match.
        app.tapRow(recordings.requireView() as RecyclerView) { (it as? RecordingEntryView)?.entry?.jobId == 9003 }
        app.tapView(Localization.get(Label.txt_watch))
        player = app.awaitScreen(PlayerActivityKotlinPiPTest::class.java)
        await { (content as? StreamingContentTypeRecording)?.recording?.jobId == 9003 && vm.isPlaying.value == true }

        clickIcon(Label.txt_contextmenu_channels)
        val sibling = player.supportFragmentManager.fragments.filterIsInstance<PlayerSiblingFragment>().single()
        // While a recording plays, the drawer holds the recording list instead of the current
        // programs.
        await { sibling.childFragmentManager.fragments.firstOrNull() is PlayerRecordingListFragment }
        val list = sibling.childFragmentManager.fragments.single() as PlayerRecordingListFragment
        // The list's RecyclerView is found inside the fragment's view by its id, as the fragment's
        // root is not the list.
        app.tapRow(list.requireView().findViewById(R.id.listRecyclerView)) { (it as? PlayerRecordingEntryView)?.entry?.jobId == 9001 }
        await { (content as? StreamingContentTypeRecording)?.recording?.jobId == 9001 && vm.isPlaying.value == true }
    }

    @Test
    fun theStreamSettingsSwitchTheQualityAndTheAudioLanguage() {
        watch(4)
        val local = vm.iPlayer.value as CustomPlayer
        clickIcon(Label.txt_contextmenu_stream_settings)
        app.click("720p (2500 kbit/s)")
        app.click(Localization.get(Label.txt_streaming_audio))
        app.click("English")
        app.click(Localization.get(Label.txt_ok))
        // Index 1 for video matches 720p, the second of the three descriptions checked below.
        assertEquals(1, local.voPlayer!!.playingTrack(VOOSMPType.VO_OSMP_TRACK_TYPE.VIDEO))
        assertEquals(1, local.voPlayer!!.playingTrack(VOOSMPType.VO_OSMP_TRACK_TYPE.AUDIO))
        assertEquals(-1, local.voPlayer!!.playingTrack(VOOSMPType.VO_OSMP_TRACK_TYPE.SUBTITLE))

        // What the menu shows next: the stream's tracks, the picked ones playing.
        val assets = local.playerAssets.value!!.data!!
        assertEquals(listOf("360p (800 kbit/s)", "720p (2500 kbit/s)", "1080p (6000 kbit/s)"), assets.videos.map { it.description })
        assertEquals("720p (2500 kbit/s)", assets.videos.single { it.isPlayingIndex }.description)
        assertEquals("English", assets.audio.single { it.isPlayingIndex }.description)
        assertEquals(listOf("Aus", "Deutsch (Untertitel)"), assets.subtitles.map { it.description })
    }

    /** Robolectric measures a character as 1px wide: on a screen this narrow the tabs take more than a row, as on a portrait phone. */
    @Test
    @Config(qualifiers = "w110dp-h470dp")
    fun theStreamSettingsSetTheSleepTimerWhichPausesThePlayer() {
        watch(4)
        clickIcon(Label.txt_contextmenu_stream_settings)
        // Each of the four tabs is as wide as its text on one line, within the screen.
        app.layOut(viewOf(ComposeView::class.java)!!.getChildAt(0))
        listOf(Label.txt_streaming_video, Label.txt_streaming_audio, Label.txt_streaming_subtitles, Label.txt_streaming_sleeptimer).forEach { label ->
            val tab = textNode(Localization.get(label))
            // The action fills the list it is given; single() expects exactly one layout for the
            // tab's text.
            val text = mutableListOf<TextLayoutResult>().also { tab.config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single()
            // maxIntrinsicWidth is the text's width on one line, so a tab at least that wide does
            // not wrap.
            assertTrue(label.name, tab.size.width >= text.multiParagraph.intrinsics.maxIntrinsicWidth)
            // The tab's right edge, x plus width, must not pass the window's width.
            assertTrue(label.name, tab.positionInRoot.x + tab.size.width <= player.window.decorView.width)
        }
        app.click(Localization.get(Label.txt_streaming_sleeptimer))
        app.click("15 Min.")
        app.click(Localization.get(Label.txt_ok))
        val local = vm.iPlayer.value as CustomPlayer
        // The timer holds 15 for the 15 Min. option.
        assertEquals(15L, local.selectedSleeptimerOption.value!!.timerDuration)
        // The option's text gone from the screen shows the settings sheet closed after OK.
        assertFalse(app.texts().contains("15 Min."))

        // Runs the main looper's tasks due within the next 15 minutes, which the sleep timer needs
        // to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        // The timer ran out: the player is paused and the timer is off again.
        assertEquals(VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED, local.voPlayer!!.state)
        assertEquals(0, local.selectedSleeptimerOption.value!!.id)
    }
}
