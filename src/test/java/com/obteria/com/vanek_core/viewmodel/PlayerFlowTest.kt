/*
 * Drives PlayerViewModel through AppGraph's streaming actions. It covers a channel playing live,
 * the next program taking over when one ends, seeking outside the running program, and the
 * player's recording list. setUp loads rights before creating the view model and sets up its
 * player with a VoSurfacePlayerView. The tests then read the outcome from isPlaying, channel, the
 * neighbouring programs and the stream content. channel(id) and tvContent() read the channel list
 * and the current content afresh on each call, so every wait sees the latest value.
 */
package com.obteria.com.vanek_core.viewmodel

import android.os.Looper
import com.obteria.com.vanek_core.AppGraph
import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.awaitWithClock
import com.obteria.com.vanek_core.idleMain
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.ui.VoSurfacePlayerView
import com.obteria.com.vanek_core.utils.CustomPlayer
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.com.vanek_core.viewmodel.mobile.PlayerRecordingViewModel
import java.time.Duration
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerFlowTest {
    @get:Rule val backend = BackendRule()
    private lateinit var graph: AppGraph
    private lateinit var player: PlayerViewModel

    @Before
    fun setUp() {
        backend.signIn()
        graph = AppGraph(backend)
        graph.rights.loadRights().blockingGet()
        player = graph.viewModel()
        // The player gets its view before any stream starts; the two nullable arguments are left
        // null.
        player.iPlayer.value!!.setup(backend.app, VoSurfacePlayerView(backend.app), null, null)
    }

    private fun channel(id: Int) = graph.channels.getChannelList().blockingGet().tvChannels.first { it.id == id }

    private fun tvContent() = graph.streaming.streamContentSubject.value as? StreamingContentTypeTv

    @Test
    fun aChannelPlaysLiveOnThePhonesPlayer() {
        graph.streaming.startChannelAction(channel(2))
        await { player.isPlaying.value == true }
        assertTrue(tvContent()!!.live)
        assertEquals(2, player.channel.value!!.id)
        // The sorter for channel 2 is the zero-padded "002" here, while PlayerSiblingViewModel in
        // SearchAndTvTest gives "2".
        assertEquals("002", player.channelSorter.value)
        val voPlayer = (player.iPlayer.value as CustomPlayer).voPlayer!!
        assertTrue(voPlayer.isLive)
        // The running program and its neighbours are known.
        await { player.nextProgram.value != null && player.previousProgram.value != null }
        // The next program must begin exactly when the one now streaming ends.
        assertEquals(tvContent()!!.program!!.endDate, player.nextProgram.value!!.startDate)

        player.togglePlayPause(null)
        await { player.isPlaying.value == false }
    }

    @Test
    fun theNextProgramFollowsWhenAProgramEnds() {
        // Programs without ads: no preroll moves the clock on before the player's ticks are timed.
        val ch = channel(4)
        val now = graph.programs.getProgramAt(ch.id, DateTime.now()).blockingGet()
        val previous = graph.programs.getPreviousProgram(ch.id, now.id).blockingGet()
        // duration is multiplied by 1000, so it is read as seconds and the start offset is two
        // seconds before the end; a 1800-second program starts at 1 798 000 ms.
        graph.streaming.startProgramAction(ch, previous, previous.duration * 1000 - 2000, isAlreadyProofed = true)
        await { player.isPlaying.value == true && tvContent()?.program == previous }

        // The program ends two seconds on; a tick of the player reports it, the next program follows half a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        await { tvContent()?.program == now }
        // The program that follows is played as not live, although it is the one running now.
        assertFalse(tvContent()!!.live)
        await { player.isPlaying.value == true }
    }

    @Test
    fun seekingOutsideTheProgramStartsTheProgramAtThatTime() {
        val ch = channel(1)
        graph.streaming.startChannelAction(ch)
        awaitWithClock { player.isPlaying.value == true && player.seekbar.value != null }
        val running = tvContent()!!.program!!
        // The target is ten minutes before the running program's actual start, so it falls into an
        // earlier program.
        val target = DateTime(running.actualStartDate.time).minusMinutes(10)
        player.seekTo(target)
        await { tvContent()?.program?.let { it.actualEndDate.time > target.millis && it.actualStartDate.time <= target.millis } == true }
        val content = tvContent()!!
        assertFalse(content.live)
        // progress must equal the time from the new program's actual start to the target, within
        // 2000 ms. A program starting 30 minutes before the target gives about 1 800 000.
        assertEquals((target.millis - content.program!!.actualStartDate.time).toDouble(), content.progress.toDouble(), 2000.0)
        await { player.isPlaying.value == true }
    }

    @Test
    fun theRecordingListOfASeriesIsNotReplacedByTheEarlierListOfAllRecordings() {
        graph.streaming.startChannelAction(channel(2))
        val list: PlayerRecordingViewModel = graph.viewModel()
        list.loadRecordings()
        await { list.singleRecordings.value?.status == Resource.Status.SUCCESS }
        // These are the job ids of the first list, loaded without an argument.
        val all = list.singleRecordings.value!!.data!!.first.map { it.first.jobId }

        list.loadRecordings(9500)
        // The current channel list is emitted again after the second load; the list shown
        // afterwards must not equal the first list.
        graph.channels.tvChannels.run { onNext(value!!) }
        idleMain()
        assertNotEquals(all, list.singleRecordings.value?.data?.first?.map { it.first.jobId })
    }
}
