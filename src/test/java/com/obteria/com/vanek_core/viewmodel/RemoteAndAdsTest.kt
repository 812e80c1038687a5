/*
 * Tests remote playback and ads. Connecting RemoteViewModel to a set-top box or a Cast device
 * turns the player view model into an StbPlayer or ChromeCastPlayer in remote mode. Channels,
 * programs, play/pause and seeks started in the app then go to that device. The box's state is
 * read back from the server model through account() and state(). Content the device reports comes
 * back as auto-started stream content. The ad tests pause a program and expect its VAST pause ad,
 * read a minimal non-linear VAST document through VastLoader, and check that the IMA adapter does
 * not report an end for media played after an ad was stopped.
 */
package com.obteria.com.vanek_core.viewmodel

import android.media.AudioManager
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.gms.cast.framework.CastContext
import com.obteria.com.vanek_core.AppGraph
import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.idleMain
import com.obteria.com.vanek_core.awaitWithClock
import com.obteria.com.vanek_core.infrastructure.VastService
import com.obteria.com.vanek_core.model.gt12.HideAd
import com.obteria.com.vanek_core.model.gt12.PauseAd
import com.obteria.com.vanek_core.model.gt12.VideoAdPlayerAdapter
import com.obteria.com.vanek_core.model.remote.RemoteDevice
import com.obteria.com.vanek_core.model.vast.VastLoader
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeOff
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.ui.VoSurfacePlayerView
import com.obteria.com.vanek_core.utils.ChromeCastPlayer
import com.obteria.com.vanek_core.utils.StbPlayer
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.com.vanek_core.viewmodel.mobile.RemoteViewModel
import io.reactivex.Single
import java.util.concurrent.CopyOnWriteArrayList
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class RemoteAndAdsTest {
    @get:Rule val backend = BackendRule()
    private lateinit var graph: AppGraph
    private lateinit var player: PlayerViewModel

    @Before
    fun setUp() {
        backend.signIn()
        graph = AppGraph(backend)
        graph.rights.loadRights().blockingGet()
        player = graph.viewModel()
    }

    private fun channel(id: Int) = graph.channels.getChannelList().blockingGet().tvChannels.first { it.id == id }

    @Test
    fun aSetTopBoxPlaysWhatTheUserStartsAndFollowsPlayPause() {
        val remote: RemoteViewModel = graph.viewModel()
        // isSTB is nullable, so the comparison with true skips devices that leave it unset.
        val box = graph.remote.getDevices().blockingGet().first { it.isSTB == true }
        remote.connect(box)
        await { player.iPlayer.value is StbPlayer && player.isInRemoteMode.value == true }
        // What the box plays is taken over first; the channel started then replaces it.
        await { graph.streaming.streamContentSubject.value?.isAutoStarted == true }

        graph.streaming.startChannelAction(channel(4))
        // state is the server model's record of this box for the test account, found by serial;
        // the waits below read its fields again each time.
        val state = graph.account().devices.first { it.serial == box.serial }.state
        // The box must report channel 4 playing before the app's own name and playing state are
        // checked.
        await { state.channelId == 4 && state.playing }
        await { player.remoteConnectedDeviceName.value == box.name && player.isPlaying.value == true }

        player.togglePlayPause(false)
        // A poll answer sent before the pause may still arrive after it; the box's next answer then
        // follows, at the latest when its long poll (15 s) times out.
        await(40_000, { "box ${state.playing} app ${player.isPlaying.value}" }) { !state.playing && player.isPlaying.value == false }
        // Dropping the connections must take the player out of remote mode.
        remote.clearConnections()
        await { player.isInRemoteMode.value == false }
    }

    @Test
    fun aChannelTheSetTopBoxRefusesShowsAnError() {
        val remote: RemoteViewModel = graph.viewModel()
        remote.connect(graph.remote.getDevices().blockingGet().first { it.isSTB == true })
        await { player.iPlayer.value is StbPlayer && graph.streaming.streamContentSubject.value?.isAutoStarted == true }
        // Info 24 does not stream at present: the box refuses to play it.
        graph.streaming.startChannelAction(channel(7))
        // The state lambda hands player.error to await along with the condition.
        await(state = { player.error.value }) { player.error.value != null }
    }

    @Test
    fun aPlayerStoppedRightAfterASetTopBoxTookOverStaysStopped() {
        graph.streaming.startChannelAction(channel(2))
        await { graph.streaming.streamContentSubject.value is StreamingContentTypeTv }
        val remote: RemoteViewModel = graph.viewModel()
        remote.connect(graph.remote.getDevices().blockingGet().first { it.isSTB == true })
        await { player.iPlayer.value is StbPlayer && graph.streaming.streamContentSubject.value?.isAutoStarted == true }
        // The player is stopped while the box's takeover is still fresh, before the two-second
        // query described below.
        player.stopPlayer()
        await { graph.streaming.streamContentSubject.value is StreamingContentTypeOff }
        // The box is asked what it plays two seconds after it took over, unless the player stopped.
        Thread.sleep(3000)
        idleMain()
        assertTrue(graph.streaming.streamContentSubject.value.toString(), graph.streaming.streamContentSubject.value is StreamingContentTypeOff)
    }

    @Test
    fun aChromecastPlaysTheChannel() {
        val remote: RemoteViewModel = graph.viewModel()
        val cast = graph.remote.getDevices().blockingGet().first { it.type == RemoteDevice.DeviceType.Chromecast.type }
        remote.connect(cast)
        await { player.isInRemoteMode.value == true }
        graph.streaming.startChannelAction(channel(2))
        // Once remote mode is on, the shared CastContext must have a current session with a media
        // client; the !! fails the test otherwise.
        val client = CastContext.getSharedInstance(backend.app).sessionManager.currentCastSession!!.remoteMediaClient!!
        // The Cast client must both play and hold a content id under channel 2's streaming path.
        await { client.isPlaying && client.mediaInfo?.contentId?.contains("/v2/streaming/channels/2/") == true }
        await { player.isPlaying.value == true }
    }

    /** The Cast player follows the content the device reports, as the app holds it, once a change, also in a second session. */
    @Test
    fun aChromecastConnectedAgainFollowsEachChannelStartedOnce() {
        val remote: RemoteViewModel = graph.viewModel()
        val device = graph.remote.getDevices().blockingGet().first { it.type == RemoteDevice.DeviceType.Chromecast.type }
        val sessions = CastContext.getSharedInstance(backend.app).sessionManager
        remote.connect(device)
        await { player.iPlayer.value is ChromeCastPlayer }
        val first = sessions.currentCastSession
        remote.connect(device)
        // The second connect to the same device must open a new session, compared by identity with
        // the first.
        await { sessions.currentCastSession !== first }
        val cast = player.iPlayer.value as ChromeCastPlayer
        val reported = CopyOnWriteArrayList<Int>()
        // Each auto-started content, as the device reports it, adds its channel id, or 0 if it has
        // no channel data.
        graph.streaming.streamContentSubject.filter { it.isAutoStarted }.subscribe { reported.add(it.getChannelData()?.id ?: 0) }
        for (id in listOf(2, 3, 4)) {
            graph.streaming.startChannelAction(channel(id))
            // For each id the wait ends only when the reported content is for that id and is the
            // very object the Cast player holds.
            await(state = { cast.streamContent.value }) {
                val content = graph.streaming.streamContentSubject.value
                content?.isAutoStarted == true && content.getChannelData()?.id == id && cast.streamContent.value === content
            }
        }
        // A duplicate report for any channel adds an extra element, so exactly one report per
        // channel, in start order, is required.
        assertEquals(listOf(2, 3, 4), reported.toList())
    }

    @Test
    fun aChromecastSeeksAndStartsAProgramWhereTheUserChose() {
        val remote: RemoteViewModel = graph.viewModel()
        remote.connect(graph.remote.getDevices().blockingGet().first { it.type == RemoteDevice.DeviceType.Chromecast.type })
        await { player.isInRemoteMode.value == true }
        val ch = channel(4)
        graph.streaming.startChannelAction(ch)
        val client = CastContext.getSharedInstance(backend.app).sessionManager.currentCastSession!!.remoteMediaClient!!
        await { client.isPlaying && client.mediaInfo?.contentId?.contains("/v2/streaming/channels/4/") == true }
        // The device reports the running program; halfway into it is inside the stream.
        await { (graph.streaming.streamContentSubject.value as? StreamingContentTypeTv)?.let { it.isAutoStarted && !it.live } == true }
        val now = (graph.streaming.streamContentSubject.value as StreamingContentTypeTv).program!!
        // offset is half the time since the program began; a program that started 40 minutes ago
        // gives 1 200 000 ms.
        val offset = (System.currentTimeMillis() - now.startDate.time) / 2
        player.seekTo(DateTime(now.startDate.time + offset))
        // The Cast position counts from the program start, so it must land within 3000 ms of
        // offset.
        await(state = { client.approximateStreamPosition }) { client.isPlaying && Math.abs(client.approximateStreamPosition - offset) < 3000 }

        // The previous program a minute in.
        val previous = graph.programs.getPreviousProgram(ch.id, now.id).blockingGet()
        // The previous program starts 60 000 ms in; the media is matched by its id in the content
        // id, and the position must be 60 000 within 3000.
        graph.streaming.startProgramAction(ch, previous, 60_000, isAlreadyProofed = true)
        await { client.mediaInfo?.contentId?.contains("/${previous.id}") == true }
        assertEquals(60_000.0, client.approximateStreamPosition.toDouble(), 3000.0)
    }

    @Test
    fun pausingShowsThePauseAdOfTheVastDocument() {
        // This test plays on the phone, not a remote device, so the player is set up with a view
        // first.
        player.iPlayer.value!!.setup(backend.app, VoSurfacePlayerView(backend.app), null, null)
        val ch = channel(1)
        // A program the provider booked ads for, that has begun.
        val program = listOf(DateTime.now(), DateTime.now().minusDays(1)).flatMap { graph.programs.getProgramForWholeDay(ch.id, it.toDate()).blockingFirst().reversed() }
            .first { it.name in listOf("Die Küstenwache", "Quiz am Vorabend", "Tatort Nord") && it.actualStartDate.time < System.currentTimeMillis() }
        graph.streaming.startProgramAction(ch, program, 0, isAlreadyProofed = true)
        awaitWithClock { player.isPlaying.value == true }

        player.togglePlayPause(null)
        await { player.ad.value is PauseAd }
        // A pause ad must carry a loaded image with a positive width.
        assertTrue((player.ad.value as PauseAd).image.width > 0)
        // The document's tracking reached the ad server.
        await { graph.state().adLog.any { it.startsWith("pause-") } }
        player.togglePlayPause(null)
        // Resuming must hide the ad and play again.
        await { player.ad.value is HideAd && player.isPlaying.value == true }
    }

    @Test
    fun aNonLinearAdWithoutMinSuggestedDurationIsRead() {
        // minSuggestedDuration is optional in VAST.
        val xml = "<VAST version=\"3.0\"><Ad id=\"p\"><InLine><Creatives><Creative><NonLinearAds>" +
            "<NonLinear width=\"640\" height=\"360\"><StaticResource>${backend.url}/v2/images/local/ad_pause_reise.png</StaticResource>" +
            "</NonLinear></NonLinearAds></Creative></Creatives></InLine></Ad></VAST>"
        // The service delegates to the real VastService, except that getVastXml answers with the
        // fixed document above.
        val service = object : VastService by backend.network.provideVastService(backend.retrofit) {
            override fun getVastXml(url: String): Single<Response<String>> = Single.just(Response.success(xml))
        }
        val loader = VastLoader("${backend.url}/ads/vast/pause", service)
        // test() subscribes before load, so the parsed result is captured; awaitCount then waits
        // for one value and requires no error.
        val vast = loader.vast.test()
        loader.load()
        vast.awaitCount(1).assertNoErrors()
        assertEquals(640, vast.values().single().imageWidth)
        // With the attribute absent, minSuggestedDuration must read as zero milliseconds.
        assertEquals(0L, vast.values().single().minSuggestedDuration.millis)
    }

    @Test
    fun contentPlayedAfterAStoppedAdIsNotTakenForTheAd() {
        val exoPlayer = ExoPlayer.Builder(backend.app).build()
        val adPlayer = VideoAdPlayerAdapter(exoPlayer, backend.app.getSystemService(AudioManager::class.java))
        val ended = ArrayList<AdMediaInfo?>()
        adPlayer.addCallback(object : VideoAdPlayer.VideoAdPlayerCallback {
            override fun onAdProgress(adMediaInfo: AdMediaInfo?, progress: VideoProgressUpdate?) {}
            override fun onEnded(adMediaInfo: AdMediaInfo?) { ended.add(adMediaInfo) }
            override fun onError(adMediaInfo: AdMediaInfo?) {}
            override fun onContentComplete() {}
        })
        // The ad media is the stream of the first fast-forward ad in the server's seed data.
        val ad = AdMediaInfo("${backend.url}/streams/ad/${graph.state().seed.ads.ffwd.first().id}.m3u8")
        adPlayer.loadAd(ad, null)
        adPlayer.playAd(ad)
        awaitWithClock { exoPlayer.isPlaying }
        // The ad is stopped while it plays, not played to its end.
        adPlayer.stopAd(ad)

        // The same player then plays other media to its end.
        exoPlayer.setMediaItem(MediaItem.fromUri(ad.url))
        exoPlayer.prepare()
        exoPlayer.play()
        awaitWithClock { exoPlayer.playbackState == Player.STATE_ENDED }
        // onEnded must not fire for the media the same ExoPlayer plays to its end after the
        // stopped ad.
        assertTrue(ended.isEmpty())
        exoPlayer.release()
    }

    /**
     * The account is the one whose contract equals BackendRule.USER; state() is the test server's
     * model, which must be present.
     */
    private fun AppGraph.account() = state().accounts.first { it.contract == BackendRule.USER }
    private fun AppGraph.state() = backend.server.backend!!
}
