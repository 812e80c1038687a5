/*
 * Wraps one VOCommonPlayer, created lazily by setView or open, and turns its callbacks and polled
 * values into the Rx subjects the screens observe. A start runs from startPlayback to
 * open(StreamObject), which picks the start position and sets the Authorization header, and then
 * to open(url, cookie, progress), whose Completable ends on the player's first event other than
 * play-complete; that success triggers processPlayerAssets. Every player callback passes through
 * voEvents, while a 500 ms main-thread tick republishes state, positions and the seekbar. The
 * current content and its subscriptions live in content and contentDisposables, which
 * startPlayback and stop both clear; compositeDisposable holds the subscriptions that last as long
 * as the player.
 */
package com.obteria.com.vanek_core.utils

import android.content.Context
import android.graphics.Rect
import com.auth0.android.jwt.JWT
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.obteria.com.vanek_core.infrastructure.JsonSerializer
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.streaming.Audio
import com.obteria.com.vanek_core.model.streaming.PLayerAssets
import com.obteria.com.vanek_core.model.streaming.SleeptimerOption
import com.obteria.com.vanek_core.model.streaming.StreamObject
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRadio
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.model.streaming.StreamingSettingQuality
import com.obteria.com.vanek_core.model.streaming.StreamingStatusJson
import com.obteria.com.vanek_core.model.streaming.Subtitle
import com.obteria.com.vanek_core.model.streaming.Video
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import com.visualon.OSMPPlayer.VOCommonPlayer
import com.visualon.OSMPPlayer.VOOSMPType
import com.visualon.OSMPUtils.voSurfaceView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime
import timber.log.Timber

/**
 * The player of this phone, over the VisualOn player. It opens a content's stream with its
 * access token (refreshed before the token expires), starts at the content's progress (live and
 * radio at the live edge), reports state and positions twice a second, tells when a program of an
 * endless TV playlist ends (the next EPG entry takes over) and when the stream ends, and runs the
 * sleep timer.
 */
class CustomPlayer(private val context: Context, streamingManager: StreamingManager) : BasePlayer(streamingManager), PlayerAssetSelection {

    /**
     * Null until setView or open creates it; every getter below falls back to 0 or false while it
     * is null.
     */
    var voPlayer: VOCommonPlayer? = null

    /**
     * Last known VO_OSMP_STATE value, from which isPlaying and isContentOpened are derived;
     * updateState is its only writer, so a state change shows only after updateState has run.
     */
    private val playerState = BehaviorSubject.createDefault(VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED.value)
    private val compositeDisposable = CompositeDisposable()
    /**
     * Subscriptions of the current content only; startPlayback and stop clear them, while
     * compositeDisposable keeps the player-wide ones.
     */
    private val contentDisposables = CompositeDisposable()
    /**
     * Outlives stop; only cleanup or a new sleep timer choice disposes it.
     */
    private var sleeptimerDisposable: Disposable? = null
    /**
     * Kept outside contentDisposables, so stop and refreshTokenAuth dispose it themselves.
     */
    private var tokenDisposable: Disposable? = null
    /**
     * A startPlayback call deferred until a surface exists; a later deferred call replaces an
     * earlier one, and setup runs it once.
     */
    private var pendingStart: (() -> Unit)? = null
    private var content: StreamingContentType? = null
    /**
     * Set once the tick has reported the program's end, so INJECT_NEXT_EPG_EVENT goes out at most
     * once per content and a later play-complete does not also report STREAM_ENDED; startPlayback
     * resets it.
     */
    private var programEndReported = false
    /**
     * Each player callback as (event id, param); both the completion of open and onVoEvent read
     * from it.
     */
    private val voEvents = PublishSubject.create<Pair<VOOSMPType.VO_OSMP_CB_EVENT_ID, Int>>()

    /**
     * Gets the cached open Completable of each startPlayback, so late subscribers see the same
     * open result without opening the stream again.
     */
    override val playerCompletable: BehaviorSubject<Completable> = BehaviorSubject.create()
    /**
     * Each startPlayback first emits PlayerError(null), which clears an earlier failure.
     */
    override val error: Subject<PlayerError> = BehaviorSubject.create()
    override var streamingSeekbar: Subject<StreamingSeekbar> = BehaviorSubject.createDefault(StreamingSeekbar.min)
    override var isBufferingObservable: Subject<Boolean> = BehaviorSubject.createDefault(false)
    override var aspectRatioObservable: Subject<Double> = BehaviorSubject.createDefault(16.0 / 9.0)
    override var playCompletedEvent: Subject<StreamCompletedEvent> = PublishSubject.create()
    override var tPosition: Subject<Long> = BehaviorSubject.createDefault(0L)
    override var tPositionUTC: Subject<Long> = BehaviorSubject.createDefault(0L)
    override var tDuration: Subject<Long> = BehaviorSubject.createDefault(0L)
    override var tMinPosition: Subject<Long> = BehaviorSubject.createDefault(0L)
    override var tMaxPosition: Subject<Long> = BehaviorSubject.createDefault(0L)
    override var tBufferedDuration: Subject<Long> = BehaviorSubject.createDefault(0L)
    override val hideThumbnail: Subject<Boolean> = BehaviorSubject.createDefault(false)
    override val remoteDeviceName: Subject<String> = BehaviorSubject.createDefault("")
    override var isPlaying: Observable<Boolean> = playerState.map(IsPlayingState)
    override var isContentOpened: Observable<Boolean> = playerState.map(IsContentOpenedState)
    override var aspectRatio: Double = 16.0 / 9.0
    override val playerAssets: BehaviorSubject<Resource<PLayerAssets>> = BehaviorSubject.create()
    override val assetSelection: PlayerAssetSelection = this

    /** What plays and where, for the backend. */
    override val streamStatus: StreamingStatusJson?
        get() = when (val c = content) {
            is StreamingContentTypeTv -> StreamingStatusJson(c.channel.id, c.program?.id?.toLong(), null, getPosition() / 1000, !isPlayingNow())
            is StreamingContentTypeRadio -> StreamingStatusJson(c.channel.id, null, null, 0, !isPlayingNow())
            is StreamingContentTypeRecording -> StreamingStatusJson(null, null, c.recording.jobId, getPosition() / 1000, !isPlayingNow())
            else -> null
        }

    /** Off, after 15, 30 or 60 minutes, or at the end of the program. */
    val sleeptimerOptions: List<SleeptimerOption> = listOf(
        SleeptimerOption(0, true, true, "Aus"),
        SleeptimerOption(1, false, false, "15 Min.", 15, TimeUnit.MINUTES),
        SleeptimerOption(2, false, false, "30 Min.", 30, TimeUnit.MINUTES),
        SleeptimerOption(3, false, false, "60 Min.", 60, TimeUnit.MINUTES),
        SleeptimerOption(4, false, false, "Ende der Sendung", sleepAfterProgram = true)
    )
    /**
     * Starts at the first option, id 0, the only one marked selected and playing in the list.
     */
    val selectedSleeptimerOption: BehaviorSubject<SleeptimerOption> = BehaviorSubject.createDefault(sleeptimerOptions.first())
    var isShowingPauseAd = false
    /**
     * The stream object last handed to open.
     */
    var streamAccess: StreamObject? = null
    var xStreamStart: String? = null
    var xStreamEnd: String? = null
    val infinitePlaylistStartOffset: BehaviorSubject<Long> = BehaviorSubject.createDefault(0L)

    init {
        // Runs as long as the player does; the first tick comes 500 ms after construction.
        Observable.interval(TICK_MILLIS, TICK_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .map { tick() }
            .subscribe(SubscriptionNoOp, SubscriptionErrorLogger)
            .addTo(compositeDisposable)
        // onVoEvent sees every callback, including the one that completes open.
        voEvents.map { (id, _) -> onVoEvent(id) }.subscribe(SubscriptionNoOp, OnVoEventErrorLogger).addTo(compositeDisposable)
        // The thumbnail covers the picture until content is open.
        isContentOpened.distinctUntilChanged().subscribe({ hideThumbnail.onNext(it) }, SubscriptionIgnoreError).addTo(compositeDisposable)
    }

    fun getServerDateFormat(date: Date): String = JsonSerializer.format(DateTime(date))

    /**
     * Only the VisualOn view is used; exoPlayer and imaVideoPlayerView are ignored. The view is
     * set first so that a deferred start finds its surface.
     */
    override fun setup(context: Context, view: voSurfaceView, exoPlayer: ExoPlayer?, imaVideoPlayerView: StyledPlayerView?) {
        setView(view)
        // pendingStart is cleared before it runs, so a start that defers again stores itself anew
        // instead of being erased.
        pendingStart?.also { pendingStart = null }?.invoke()
    }

    /**
     * A null view detaches the surface, after which startPlayback defers until setup gives a new
     * one.
     */
    override fun setView(videoSurfaceView: voSurfaceView?) {
        (voPlayer ?: VOCommonPlayer().also { voPlayer = it }).view = videoSurfaceView
    }

    override fun startPlayback(streamingContentType: StreamingContentType?, streamObjectResource: Resource<StreamObject>, switchedStreamDuringPlayback: Boolean) {
        val stream = streamObjectResource.data
        if (stream == null || streamingContentType == null) {
            // A content whose stream was refused stops what plays; the caller tells the error.
            stop()
            return
        }
        if (voPlayer?.view == null) {
            // Without a surface yet, playback starts once setup has given one.
            pendingStart = StartPlaybackRunner { startPlayback(streamingContentType, streamObjectResource, switchedStreamDuringPlayback) }
            return
        }
        // Ends the previous content's subscriptions before new ones are added, so its handlers no
        // longer fire for the new content.
        contentDisposables.clear()
        content = streamingContentType
        programEndReported = false
        error.onNext(PlayerError(null))
        (streamingContentType as? StreamingContentTypeTv)?.let { tv ->
            // Same channel, next program of the endless playlist: only the stream headers change.
            streamingManager.streamContentSubject.skip(1).filter(SameChannelFilter(tv))
                .subscribe(StreamOpenedHandler(this), StreamContentErrorLogger).addTo(contentDisposables)
            // Every 5 minutes while this TV content stays, the first run 5 minutes after the
            // start.
            Observable.interval(STREAM_REFRESH_MINUTES, TimeUnit.MINUTES)
                .subscribe(StreamRefresher(tv, this), RefreshStreamErrorLogger).addTo(contentDisposables)
        }
        // The same handler the playlist subscription uses for later contents, run at once for this
        // one.
        StreamOpenedHandler(this).invoke(streamingContentType)
        // With cache() the stream opens once however many subscribe; this subscription and those
        // taken from playerCompletable share that result.
        val completable = open(stream).cache()
        playerCompletable.onNext(completable)
        // Tracks are read only once the stream has opened.
        completable.subscribe({ processPlayerAssets() }, OpenErrorLogger).addTo(contentDisposables)
    }

    override fun open(playerStreamData: StreamObject): Completable {
        streamAccess = playerStreamData
        // Start in milliseconds: -1 for live TV and for radio; otherwise the stream object's
        // progress, falling back to the TV content's progress or to 0. content must already be
        // set, which startPlayback does before calling open.
        val start = when (val c = content) {
            is StreamingContentTypeTv -> if (c.live) -1L else (playerStreamData.progress ?: c.progress).toLong()
            is StreamingContentTypeRadio -> -1L
            else -> (playerStreamData.progress ?: 0).toLong()
        }
        voPlayer?.setHTTPHeader("Authorization", playerStreamData.accessToken)
        // The "Bearer " prefix is stripped so the JWT parses; the refresh is scheduled from its
        // expiry.
        refreshTokenAuth(JWT(playerStreamData.accessToken.replace("Bearer ", "")))
        // An empty cookie sets no Cookie header; -1 stays -1 through toInt.
        return open(playerStreamData.url, "", start.toInt())
    }

    /**
     * Nothing happens until subscribed; each subscription installs the listener and opens the URL.
     */
    override fun open(url: String, cookie: String, progress: Int): Completable = Completable.create { emitter ->
        val player = voPlayer ?: VOCommonPlayer().also { voPlayer = it }
        if (cookie.isNotEmpty()) player.setHTTPHeader("Cookie", cookie)
        // Buffering shows until the first callback other than play-complete, which onVoEvent turns
        // off.
        isBufferingObservable.onNext(true)
        // Replaces any earlier listener.
        player.setOnEventListener { id, param -> voEvents.onNext(id to param) }
        // Subscribed before player.open so the first event cannot be missed; play-complete events
        // are skipped here.
        voEvents.filter { it.first != VOOSMPType.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE }.firstOrError()
            .subscribe({ (id, param) ->
                if (id == VOOSMPType.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED) {
                    // On OPEN_FINISHED playback starts at once and the state is published before
                    // the completable completes.
                    player.start()
                    updateState()
                    emitter.onComplete()
                } else {
                    // Any other first event counts as a failed open, carrying the event's param.
                    val failure = Throwable("stream not playable ($param)")
                    error.onNext(PlayerError(failure))
                    // tryOnError does not throw when the emitter has already ended.
                    emitter.tryOnError(failure)
                }
            }, { emitter.tryOnError(it) })
        player.open(url, progress.toLong())
    }

    /**
     * Any callback but play-complete ends buffering; play-complete reports STREAM_ENDED unless the
     * tick has already reported the program's end.
     */
    private fun onVoEvent(id: VOOSMPType.VO_OSMP_CB_EVENT_ID) {
        if (id != VOOSMPType.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE) isBufferingObservable.onNext(false)
        updateState()
        if (id == VOOSMPType.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE && !programEndReported) {
            playCompletedEvent.onNext(StreamCompletedEvent.STREAM_ENDED)
        }
    }

    /** Loads a fresh access token shortly before this one expires and hands it to the player. */
    fun refreshTokenAuth(jwt: JWT) {
        // Disposed first, so for a non-TV content or a token without expiry no refresh stays
        // scheduled.
        tokenDisposable?.dispose()
        val tv = content as? StreamingContentTypeTv ?: return
        // Example: a token expiring in 10 minutes gives 600000 − 30000 = 570000 ms; an expiry
        // closer than the margin is clamped to 0 below and refreshes at once.
        val expiresIn = (jwt.expiresAt?.time ?: return) - System.currentTimeMillis() - TOKEN_MARGIN_MILLIS
        // accessStream reloads the TV content's stream object with its progress; the result is
        // handled on the main thread.
        tokenDisposable = Observable.timer(expiresIn.coerceAtLeast(0), TimeUnit.MILLISECONDS)
            .flatMapSingle { tv.accessStream() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ RefreshTokenAuthResultHandler(this).invoke(it, null) }, TokenAuthErrorLogger)
    }

    override fun play() {
        PauseAdReset(this).invoke()
        // Published right away, so isPlaying changes without waiting for the next tick.
        voPlayer?.start()
        updateState()
    }

    override fun pause() {
        voPlayer?.pause()
        updateState()
    }

    /**
     * The player object and its view stay, so a later startPlayback reuses them; the sleep timer
     * keeps running.
     */
    override fun stop() {
        contentDisposables.clear()
        tokenDisposable?.dispose()
        voPlayer?.stop()
        voPlayer?.close()
        content = null
        updateState()
    }

    /**
     * Unlike stop, also ends the sleep timer.
     */
    override fun cleanup() {
        stop()
        sleeptimerDisposable?.dispose()
    }

    /**
     * resume and suspend map to play and pause; the next three do nothing for this player.
     */
    override fun resumePlayer() = play()
    override fun suspend() = pause()
    override fun suspendWithoutAudio() {}
    override fun setAnalyticsDisplayNext() {}
    override fun setSurfaceChangeFinished() {}

    /**
     * The tick runs at once, so positions and the seekbar show the new place before the next 500
     * ms tick.
     */
    override fun setPosition(timeMillis: Long) {
        voPlayer?.setPosition(timeMillis)
        tick()
    }

    /** Seeks to an absolute time, kept inside what the stream holds. */
    override fun setUTCPosition(timeMillis: Long) {
        val player = voPlayer ?: return
        // Shared with SetPositionDateHandler through a LongRef; the callback seeks to whatever
        // value it holds when it runs.
        val position = Ref.LongRef()
        SetPositionDateHandler(player.playerStatus, position) { setPosition(position.element) }.invoke(Date(timeMillis))
    }

    override fun getUtcPosition(): Long = voPlayer?.utcPosition ?: 0
    override fun getPosition(): Long = voPlayer?.position ?: 0
    override fun getMinPosition(): Long = voPlayer?.minPosition ?: 0
    override fun getMaxPosition(): Long = voPlayer?.maxPosition ?: 0
    override fun getDuration(): Long = voPlayer?.duration ?: 0
    override fun isLiveStreaming(): Boolean = voPlayer?.isLive ?: false
    override fun isInitialized(): Boolean = voPlayer != null
    /**
     * True from startPlayback until stop, even before the stream has finished opening.
     */
    override fun isAssetsEnabled(): Boolean = content != null
    /**
     * Only for the same surface and a content still set.
     */
    override fun couldBeResumed(surfaceView: voSurfaceView): Boolean = voPlayer?.view == surfaceView && content != null
    override fun setZoomMode(mode: VOOSMPType.VO_OSMP_ZOOM_MODE, rect: Rect) {}
    override fun setViewSize(viewWidth: Int, viewHeight: Int) {}

    override fun setVolume(volume: Float) {
        voPlayer?.volume = volume
    }

    /** The quality setting of the mobile network; the stream's tracks are chosen in the asset selection. */
    override fun changeQuality(settings: StreamingSettingQuality) {
        // Only logs the setting; the player is not changed.
        Timber.e("CustomPlayer => quality $settings")
    }

    /**
     * The stream's tracks as the player reports them, what plays marked (video qualities with a
     * picture only, subtitles with an "Aus" entry for none), and the sleep timer options.
     */
    override fun processPlayerAssets() {
        val player = voPlayer
        // A track's id is its index in the player's list, and it is playing when that index equals
        // playingTrack; with no player each list is empty.
        fun <T> tracks(type: VOOSMPType.VO_OSMP_TRACK_TYPE, asset: (Int, Boolean, VOCommonPlayer.Track) -> T): List<T> {
            val playing = player?.playingTrack(type)
            return player?.tracks(type).orEmpty().mapIndexed { index, track -> asset(index, playing == index, track) }
        }
        // Entries with a height of 0 or less are dropped but keep their index as id, so ids may
        // have gaps and still address the player's list. Example: height 720 and bitrate 2500000
        // give "720p (2500 kbit/s)".
        val videos = tracks(VOOSMPType.VO_OSMP_TRACK_TYPE.VIDEO) { id, playing, track ->
            Video(id, playing, playing, "${track.height}p (${track.bitrate / 1000} kbit/s)", track.bitrate).takeIf { track.height > 0 }
        }.filterNotNull()
        // The label is the track name, else its language, else an empty string.
        val audio = tracks(VOOSMPType.VO_OSMP_TRACK_TYPE.AUDIO) { id, playing, track ->
            Audio(id, playing, playing, track.name ?: track.language.orEmpty(), track.language)
        }
        val subtitles = tracks(VOOSMPType.VO_OSMP_TRACK_TYPE.SUBTITLE) { id, playing, track ->
            Subtitle(id, playing, playing, track.name ?: track.language.orEmpty(), track.language)
        }
        // A playing subtitle index of -1 means none, which marks "Aus" (id -1) as playing.
        val noSubtitle = player?.playingTrack(VOOSMPType.VO_OSMP_TRACK_TYPE.SUBTITLE) == -1
        // "Aus" is added only when the stream has subtitles; with none the list stays empty.
        playerAssets.onNext(Resource.success(PLayerAssets(videos, audio,
            if (subtitles.isEmpty()) subtitles else listOf(Subtitle(-1, noSubtitle, noSubtitle, "Aus")) + subtitles, sleeptimerOptions)))
    }

    /**
     * The id from processPlayerAssets goes straight to the player as the track index; the choice
     * plays after commitSelection.
     */
    override fun selectVideo(index: Int) {
        voPlayer?.selectTrack(VOOSMPType.VO_OSMP_TRACK_TYPE.VIDEO, index)
    }

    override fun selectAudio(index: Int) {
        voPlayer?.selectTrack(VOOSMPType.VO_OSMP_TRACK_TYPE.AUDIO, index)
    }

    /**
     * Choosing "Aus" passes its id, -1.
     */
    override fun selectSubtitle(index: Int) {
        voPlayer?.selectTrack(VOOSMPType.VO_OSMP_TRACK_TYPE.SUBTITLE, index)
    }

    /** The selected tracks play; the assets show them as playing. */
    override fun commitSelection() {
        voPlayer?.commitSelection()
        // Rebuilt so the playing marks follow the committed tracks.
        processPlayerAssets()
    }

    override fun clearSelection() {
        voPlayer?.clearSelection()
    }

    /** Starts the option's timer (a timed option) or waits for the program's end (sleepAfterProgram). */
    override fun selectSleeptimer(id: Int) {
        // An unknown id changes nothing.
        val option = sleeptimerOptions.firstOrNull { it.id == id } ?: return
        // Exactly one option ends up marked both selected and playing.
        sleeptimerOptions.forEach { it.isSelectedIndex = it.id == id; it.isPlayingIndex = it.id == id }
        selectedSleeptimerOption.onNext(option)
        // The old timer is cancelled first, so "Aus" (id 0, no duration) only cancels, and the
        // end-of-program option sets no timer here.
        sleeptimerDisposable?.dispose()
        if (option.timerDuration != null && option.timeUnit != null) {
            // Fires once on the main thread; for id 2 after 30 minutes.
            sleeptimerDisposable = Observable.timer(option.timerDuration, option.timeUnit, AndroidSchedulers.mainThread())
                .subscribe(SleeptimerExpiryHandler(this), SleeptimerErrorLogger)
        }
    }

    /**
     * Feeds the paused flag of streamStatus.
     */
    private fun isPlayingNow() = voPlayer?.state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING

    private fun updateState() {
        // With no player the state falls back to uninitialized.
        playerState.onNext(voPlayer?.state?.value ?: VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED.value)
    }

    /** Positions and the seekbar of the open content; the end of a program inside the stream. */
    private fun tick() {
        // Without a player nothing is published, not even the state.
        val player = voPlayer ?: return
        updateState()
        // The state is updated even with no content; positions and the seekbar only while content
        // is set.
        val c = content ?: return
        tPosition.onNext(player.position)
        tPositionUTC.onNext(player.utcPosition)
        tDuration.onNext(player.duration)
        tMinPosition.onNext(player.minPosition)
        tMaxPosition.onNext(player.maxPosition)
        val now = DateTime.now()
        // A recording spans 0 to maxPosition in ms. Live or timeshift spans from streamStart:
        // utcPosition 1000600000 and position 600000 give a start of 1000000000.
        streamingSeekbar.onNext(if (c is StreamingContentTypeRecording) {
            StreamingSeekbar(DateTime(0L), DateTime(player.maxPosition), DateTime(player.position), DateTime(player.maxPosition), DateTime(player.maxPosition))
        } else {
            val streamStart = DateTime(player.utcPosition - player.position)
            StreamingSeekbar(streamStart, streamStart.plus(player.maxPosition), DateTime(player.utcPosition), now, now)
        })
        // The stream runs on past the program (an endless playlist): its end is the next EPG entry's start.
        val programEnd = (c as? StreamingContentTypeTv)?.program?.actualEndDate?.time ?: return
        // The absolute end of what the stream holds: its start plus its duration.
        val streamEnd = player.utcPosition - player.position + player.duration
        // Example: a program ending at time T in a stream that holds data until T + 20 minutes
        // reports INJECT_NEXT_EPG_EVENT once playback reaches T; if the stream ends exactly at T
        // nothing is injected and the later play-complete reports STREAM_ENDED.
        if (!c.live && !programEndReported && player.utcPosition >= programEnd && streamEnd > programEnd) {
            programEndReported = true
            playCompletedEvent.onNext(StreamCompletedEvent.INJECT_NEXT_EPG_EVENT)
        }
    }

    private companion object {
        /**
         * Period of the position and state tick.
         */
        const val TICK_MILLIS = 500L
        /**
         * Interval of the TV stream refresh.
         */
        const val STREAM_REFRESH_MINUTES = 5L
        /**
         * How long before the token's expiry a new one is loaded.
         */
        const val TOKEN_MARGIN_MILLIS = 30_000L
    }
}
