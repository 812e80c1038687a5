/*
 * Mirrors and remote-controls playback on a set-top box rather than rendering video itself: play,
 * pause, start and seek requests go to RemoteService, and the box's stream state is fetched in a
 * repeating request loop. Once remoteDevice emits a device flagged isSTB, setupSubscriptions wires
 * content updates and starts getRemoteStream, whose answers reset approximateStreamPosition and
 * playerState and announce the content type to StreamingManager. A one-second timer turns that
 * estimated position into the tPosition, tMaxPosition, tDuration and seekbar values, while a 500
 * ms ticker moves the estimate forward between answers while playing. Request subscriptions are
 * collected in compositeDisposable, which stop() clears. Without a remote device serial, the
 * control methods do nothing, and the surface, track and volume methods are empty.
 */
package com.obteria.com.vanek_core.utils

import android.content.Context
import android.graphics.Rect
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.obteria.com.vanek_core.infrastructure.RemoteService
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.remote.RemoteDevice
import com.obteria.com.vanek_core.model.remote.StreamType
import com.obteria.com.vanek_core.model.streaming.PLayerAssets
import com.obteria.com.vanek_core.model.streaming.StreamObject
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeOff
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRadio
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.model.streaming.StreamingSettingQuality
import com.obteria.com.vanek_core.model.streaming.StreamingStatusJson
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import com.visualon.OSMPPlayer.VOOSMPType
import com.visualon.OSMPUtils.voSurfaceView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Injected as a singleton, so every subscriber shares the one set of subjects and the one request
 * loop below.
 */
@Singleton
class StbPlayer @Inject constructor(context: Context, streamingManager: StreamingManager, val apiService: RemoteService) : BasePlayer(streamingManager), PlayerAssetSelection {

    private val TAG: String = StbPlayer::class.java.simpleName

    /**
     * Holds the current state request; getRemoteStream disposes it before issuing the next one, so
     * at most one request is tracked at a time.
     */
    private var getRemoteStreamDisposable: Disposable? = null
    private var mediaStreamContentDisposable: Disposable? = null
    private var remoteDeviceDisposable: Disposable? = null
    private var deviceDisposable: Disposable? = null
    /**
     * The 500 ms ticker that advances approximateStreamPosition while playing.
     */
    private var timeIntervalDisposable: Disposable? = null
    /**
     * The one-second timer, restarted on each remote answer, that republishes position and seekbar
     * values.
     */
    private var intervalDisposable: Disposable? = null

    /**
     * Passed as the second argument of apiService.getRemoteStream on every call after the first;
     * the first call passes 0.
     */
    private val TIME_OUT_VAL_SECONDS: Int = 15

    /**
     * Estimated current playback time on the box; written by state answers, by seeks and by the
     * ticker, and read by the position timer. Writes use synchronized on this subject so the
     * ticker's read-plus-500 and an answer's overwrite do not interleave.
     */
    private val approximateStreamPosition: BehaviorSubject<DateTime> = BehaviorSubject.create()

    override val playerCompletable: BehaviorSubject<Completable> = BehaviorSubject.create()

    override val error: Subject<PlayerError> = BehaviorSubject.create()

    /**
     * Content currently known to this player, fed from startPlayback and from StreamingManager;
     * setPosition and isLiveStreaming read it.
     */
    private val streamContent: BehaviorSubject<StreamingContentType> = BehaviorSubject.create()
    val remoteDevice: BehaviorSubject<RemoteDevice> = BehaviorSubject.create()

    /**
     * Content type reported to StreamingManager; consumed with distinctUntilChanged, so repeating
     * the same type on every state answer triggers only one update.
     */
    private val mediaInfoStreamContent: PublishSubject<StreamingManager.MediaStatusContentType> = PublishSubject.create<StreamingManager.MediaStatusContentType>()

    /**
     * Holds a PlayState value; starts at 0, which is also PLAYING's value.
     */
    private val playerState: BehaviorSubject<Int> = BehaviorSubject.createDefault<Int>(0)

    override var streamingSeekbar: Subject<StreamingSeekbar> = BehaviorSubject.createDefault(StreamingSeekbar.min)

    override var isBufferingObservable: Subject<Boolean> = PublishSubject.create<Boolean>()
    /**
     * Default aspect ratio of 16:9.
     */
    override var aspectRatioObservable: Subject<Double> = BehaviorSubject.createDefault(1.7777777777777777)
    override var playCompletedEvent: Subject<StreamCompletedEvent> = PublishSubject.create()

    override var tPosition: Subject<Long> = BehaviorSubject.createDefault(0L)
    override var tPositionUTC: Subject<Long> = BehaviorSubject.createDefault(0L)
    override var tDuration: Subject<Long> = BehaviorSubject.createDefault(0L)
    override var tMinPosition: Subject<Long> = BehaviorSubject.createDefault(0L)
    override var tMaxPosition: Subject<Long> = BehaviorSubject.createDefault(0L)
    override var tBufferedDuration: Subject<Long> = BehaviorSubject.createDefault(0L)
    override val hideThumbnail: Subject<Boolean> = BehaviorSubject.createDefault(false)
    override val remoteDeviceName: Subject<String> = BehaviorSubject.createDefault("")

    private var context: Context = context

    /**
     * Collects request and device subscriptions; clear() in stop() cancels them but leaves the
     * container usable for later adds.
     */
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    private val testSubject = PublishSubject.create<Int>()


    override var isPlaying: Observable<Boolean>
    override var isContentOpened: Observable<Boolean>
    override var aspectRatio: Double

    override val playerAssets: BehaviorSubject<Resource<PLayerAssets>>? = null

    override val assetSelection: PlayerAssetSelection = this
    override val streamStatus: StreamingStatusJson? = null

    enum class PlayState(val value: Int) {
        PLAYING(0),
        PAUSED(1)
    }

    /**
     * Each device emitted on remoteDevice updates remoteDeviceName, and only a device flagged
     * isSTB sets up the remote subscriptions.
     */
    init {

        Timber.e("INIT StbPlayer !!!!!!!!!!!!1111111elf")

        isBufferingObservable.onNext(false)

        remoteDevice.switchMap { Observable.just(it) }.subscribe({
            Timber.e("remoteDevice.switchMap.subscribe, ${it.name}")
            // Falls back from name to serial to the literal "Unknown", so remoteDeviceName never
            // receives null.
            val currentDeviceName = it.name ?: (it.serial ?: "Unknown")
            remoteDeviceName.onNext(currentDeviceName)
            if (it.isSTB == true) {
                // Called again for every STB emission; setupSubscriptions disposes its earlier
                // subscriptions first, so only one set stays active.
                setupSubscriptions()
            }

        }, {
            Timber.e(it)
        })

        // Derived from playerState, so it changes whenever play, pause or a state answer writes a
        // new state.
        isPlaying = playerState.map { it == PlayState.PLAYING.value }
        isContentOpened = Observable.just(false)
        aspectRatio = 1.7777777777777777
    }

    /**
     * Builds the two long-lived subscriptions: content-type reporting to StreamingManager, and
     * per-serial start of the request loop and ticker. Because remoteDevice is a BehaviorSubject,
     * the second one fires at once for the current device.
     */
    private fun setupSubscriptions() {
        Timber.e("setupSubscriptions")

        this.mediaStreamContentDisposable?.dispose()
        // For each new content type, copies the first non-Off value of StreamingManager's content
        // into streamContent, then asks StreamingManager to update to the reported type.
        this.mediaStreamContentDisposable = mediaInfoStreamContent.distinctUntilChanged().subscribe({ contentType ->

            this.streamingManager.streamContentSubject.filter {
                it !is StreamingContentTypeOff
            }.take(1).subscribe({
                streamContent.onNext(it)
            }, {
                Timber.e(it)
            })

            this.streamingManager.updateContent(contentType)

        }, {
            Timber.e(it)
        })

        this.remoteDeviceDisposable?.dispose()
        // Devices without a serial map to an empty stream and are skipped; switchMap drops the
        // previous device's serial when a new device arrives.
        this.remoteDeviceDisposable = remoteDevice.switchMap { device ->
            device.serial?.let { Observable.just(it) } ?: Observable.empty()
        }.subscribe({ serial ->

            if (remoteDevice.value?.isSTB == true) {
                // Seeds the content type from what StreamingManager already shows, so the box is
                // told about it before the first state answer arrives.
                val content = streamingManager.streamContentSubject.value

                // With known content the first state request waits 2 seconds; with no TV, radio or
                // recording content it starts at once.
                var delayInSeconds: Long = 2L
                if (content is StreamingContentTypeTv) {
                    // Live takes precedence over instant restart; anything else is treated as
                    // replay.
                    val type = when {
                        content.live -> StreamType.Live
                        content.instantRestart -> StreamType.InstantRestart
                        else -> StreamType.Replay
                    }
                    // A program without an id is reported as 0UL.
                    mediaInfoStreamContent.onNext(StreamingManager.ContentTypeTv(content.channel.id, content.program?.id
                            ?: 0UL, type))
                } else if (content is StreamingContentTypeRadio) {
                    mediaInfoStreamContent.onNext(StreamingManager.ContentTypeRadio(content.channel.id))
                } else if (content is StreamingContentTypeRecording) {
                    mediaInfoStreamContent.onNext(StreamingManager.ContentTypePVR(content.recording.jobId))
                } else
                    delayInSeconds = 0L

                Timber.e("remoteDevice serial = $serial")
                deviceDisposable?.apply { dispose() }
                // Replaces any pending delayed start, so a quick second serial does not start two
                // request loops.
                deviceDisposable = Single.timer(delayInSeconds, TimeUnit.SECONDS).subscribe({
                    getRemoteStream(serial, true)
                }, {
                    Timber.e(it)
                })

                timeIntervalDisposable?.apply { dispose() }
                // combineLatest emits on each tick and on each change of isPlaying; tick 0 fires
                // immediately, and the first != 0 check skips it so the estimate only advances
                // after real time has passed.
                timeIntervalDisposable = Observable.combineLatest(Observable.interval(0, 500, TimeUnit.MILLISECONDS), isPlaying, BiFunction { tick: Long, playing: Boolean ->
                    return@BiFunction Pair(tick, playing)
                }).subscribeOn(Schedulers.computation())
                        .subscribe({
                            // advance the estimated position between polls while playing
                            if (it.first != 0L && it.second == true) synchronized(approximateStreamPosition) {
                                approximateStreamPosition.value?.also { position ->
                                    approximateStreamPosition.onNext(position.plusMillis(500))
                                }
                            }
                        }, {
                            Timber.e(it)
                        })
            } else {
                // For a non-STB device all remote timers and the pending delayed start are
                // stopped.
                deviceDisposable?.apply { dispose() }
                timeIntervalDisposable?.apply { dispose() }
                intervalDisposable?.apply { dispose() }
            }
        }, {
            Timber.e(it)
        })

        // Added to compositeDisposable, so stop() also ends this subscription, and it only comes
        // back after setupSubscriptions runs again.
        this.remoteDeviceDisposable?.addTo(compositeDisposable!!)
    }

    /**
     * Sends one state request for the box snr and, through doOnSuccess and doOnError, starts the
     * next request whatever the outcome, so the loop runs until its disposable is disposed by
     * stop, cleanup or another call.
     */
    private fun getRemoteStream(snr: String, firstCall: Boolean) {

        Timber.e("getRemoteStream")

        this.getRemoteStreamDisposable?.apply { dispose() }

        // each answer (or failure) triggers the next long-poll request
        this.getRemoteStreamDisposable = this.apiService.getRemoteStream(snr, if (!firstCall) TIME_OUT_VAL_SECONDS else 0)
                .subscribeOn(Schedulers.io()).doOnSuccess {
                    getRemoteStream(snr, false)
                }.doOnError {
                    getRemoteStream(snr, false)
                }.subscribe { remoteStreamData, throwable ->

                    if (remoteStreamData != null) {

                        Timber.e("remoteStreamData = $remoteStreamData")
                        // Each answer overwrites the estimate with the box's own timestamp,
                        // correcting drift from the 500 ms ticker.
                        synchronized(approximateStreamPosition) { approximateStreamPosition.onNext(remoteStreamData.timeStamp.toDateTime()) }
                        playerState.onNext(if (remoteStreamData.isPlaying) PlayState.PLAYING.value else PlayState.PAUSED.value)

                        // Types other than "tv", "radio" and "pvr" update position and state but
                        // report no content type; missing ids become 0.
                        when (remoteStreamData.type) {
                            "tv" -> {
                                mediaInfoStreamContent.onNext(StreamingManager.ContentTypeTv(remoteStreamData.channelId
                                        ?: 0, remoteStreamData.eventId, remoteStreamData.remoteStreamType))
                            }
                            "radio" -> {
                                mediaInfoStreamContent.onNext(StreamingManager.ContentTypeRadio(remoteStreamData.channelId
                                        ?: 0))
                            }
                            "pvr" -> {
                                mediaInfoStreamContent.onNext(StreamingManager.ContentTypePVR(remoteStreamData.jobId
                                        ?: 0))
                            }
                        }

                        this.intervalDisposable?.apply { dispose() }
                        // Restarted on each answer, first firing after 500 ms and then every
                        // second, it recomputes all position subjects from the latest estimate.
                        this.intervalDisposable = Observable.interval(500, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe {
                            this.streamingManager.streamContentSubject.value?.also {
                                if (it is StreamingContentTypeTv) {
                                    // Program start as epoch millis; a program without a start
                                    // date uses 0, which makes the position equal the raw
                                    // estimate.
                                    val playerStart = DateTime.now(DateTimeZone.UTC).withMillis(it.program?.actualStartDate?.time
                                            ?: 0)
                                    // Offset into the program, for example start S and estimate
                                    // S+600000 ms gives 600000 ms (10 minutes).
                                    val playerPosition = DateTime.now(DateTimeZone.UTC).withMillis(approximateStreamPosition.value?.millis
                                            ?: 0).minus(playerStart.millis)
                                    val positionUTC = approximateStreamPosition.value ?: DateTime.now()
                                    // Seekable end is the earlier of now and the program end,
                                    // minus the start; with start S, end S+3600000 and now
                                    // S+900000 it is 900000.
                                    val end = DateTime.now(DateTimeZone.UTC).millis.coerceAtMost(it.program?.actualEndDate?.time ?: DateTime.now(DateTimeZone.UTC).millis) - playerStart.millis
                                    tPosition.onNext(playerPosition.millis)
                                    tPositionUTC.onNext(positionUTC.millis)
                                    tMaxPosition.onNext(end)
                                    tDuration.onNext(((it.program?.duration ?: 0) * 1000).toLong())
                                    tMinPosition.onNext(0)

                                    val start = it.program?.actualStartDate.toDateTime()
                                    // Seekbar end is the earlier of now and the program end, so a
                                    // running program's bar ends at now.
                                    val endTV = if (DateTime.now().compareTo(it.program?.actualEndDate.toDateTime()) < 0) DateTime.now() else it.program?.actualEndDate.toDateTime()
                                    // Maps the offset back onto the program's timeline for the
                                    // seekbar's current mark.
                                    val currentTV = start.plus(playerPosition.millis)
                                    streamingSeekbar.onNext(StreamingSeekbar(start, endTV, currentTV, endTV, DateTime()))

                                }

                                // Radio publishes the same position values as TV but no seekbar.
                                if (it is StreamingContentTypeRadio) {
                                    val playerStart = DateTime.now(DateTimeZone.UTC).withMillis(it.program?.actualStartDate?.time
                                            ?: 0)
                                    val playerPosition = DateTime.now(DateTimeZone.UTC).withMillis(approximateStreamPosition.value?.millis
                                            ?: 0).minus(playerStart.millis)
                                    val positionUTC = approximateStreamPosition.value ?: DateTime.now()
                                    val end = DateTime.now(DateTimeZone.UTC).millis.coerceAtMost(it.program?.actualEndDate?.time ?: DateTime.now(DateTimeZone.UTC).millis) - playerStart.millis
                                    tPosition.onNext(playerPosition.millis)
                                    tPositionUTC.onNext(positionUTC.millis)
                                    tMaxPosition.onNext(end)
                                    tDuration.onNext(((it.program?.duration ?: 0) * 1000).toLong())
                                    tMinPosition.onNext(0)
                                }

                                if (it is StreamingContentTypeRecording) {
                                    // For recordings the estimate's millis are treated as an
                                    // offset into the recording, added to its start for the UTC
                                    // position.
                                    tPositionUTC.onNext(it.recording.startDate.time + (approximateStreamPosition.value?.millis ?: 0))
                                    tPosition.onNext(approximateStreamPosition.value?.millis ?: 0)
                                    tMaxPosition.onNext((it.recording.duration * 1000).toLong())
                                    tDuration.onNext((it.recording.duration * 1000).toLong())
                                    tMinPosition.onNext(0)

                                    // Recording seekbar uses a timeline beginning at epoch 0, for
                                    // example duration 3600 ends at 0+3600 s and an estimate of
                                    // 1200000 ms marks 20 minutes.
                                    streamingSeekbar.onNext(StreamingSeekbar(DateTime(0L) , DateTime(0L).plusSeconds(it.recording.duration), DateTime(0L).withMillis(approximateStreamPosition.value?.millis ?: 0), DateTime(0L).plusSeconds(it.recording.duration), DateTime(0L)))
                                }
                            }
                        }
                    }

                    if (throwable != null) {
                        Timber.e("getRemoteStream failed!, stacktrace = ${throwable.localizedMessage}")
                    }
                }
    }

    /**
     * Asks the box to pause and marks playerState PAUSED only once a response arrives; without a
     * device or serial nothing is sent.
     */
    override fun pause() {
        this.remoteDevice.value?.also {
            it.serial?.also {
                apiService.pauseRemoteStream(it).subscribeOn(Schedulers.io()).subscribe { response, throwable ->

                    if (response != null) playerState.onNext(PlayState.PAUSED.value)

                    throwable?.also {
                        Timber.e(it.localizedMessage)
                    }
                }.also {
                    // Tracked so that stop() cancels a still-pending request.
                    compositeDisposable?.add(it)
                }
            }
        }
    }

    /**
     * Mirror of pause: on a response playerState becomes PLAYING, which also resumes the ticker
     * through isPlaying.
     */
    override fun play() {
        this.remoteDevice.value?.also {
            it.serial?.also {
                apiService.playRemoteStream(it).subscribeOn(Schedulers.io()).subscribe { response, throwable ->

                    if (response != null) playerState.onNext(PlayState.PLAYING.value)

                    throwable?.also {
                        Timber.e(it.localizedMessage)
                    }
                }.also {
                    compositeDisposable?.add(it)
                }
            }
        }
    }

    /**
     * Opening is done by startPlayback; both open overloads complete immediately without
     * contacting the box.
     */
    override fun open(playerStreamData: StreamObject): Completable {
        return Completable.complete()
    }

    override fun open(url: String, cookie: String, progress: Int): Completable {
        return Completable.complete()
    }

    /**
     * Ends the request loop, delayed start, position timer and everything in compositeDisposable,
     * then reports Off through the still-active content subscription. The ticker and
     * mediaStreamContentDisposable are left to cleanup().
     */
    override fun stop() {
        Timber.e("STBPLAYER STOPPED !!!!!!")
        getRemoteStreamDisposable?.dispose()
        deviceDisposable?.dispose()
        intervalDisposable?.dispose()
        this.compositeDisposable?.clear()
        mediaInfoStreamContent.onNext(StreamingManager.ContentTypeOff())
    }

    /**
     * Seeks the box to timeMillis, measured from the start of the current program or recording in
     * streamContent.
     */
    override fun setPosition(timeMillis: Long) {

        this.remoteDevice.value?.serial?.also { serial ->

            Timber.e("seekToTime, serial = $serial")

            streamContent.value?.also { content ->
                when (content) {
                    is StreamingContentTypeTv -> {
                        content.program?.actualStartDate?.also {
                            // Absolute target time: program start S plus timeMillis 300000 asks
                            // the box to play from S+5 minutes.
                            val startUtc: DateTime = DateTime.now(DateTimeZone.UTC).withMillis(it.time + timeMillis)

                            startUtc?.also {
                                Timber.e("seekToTime, type tv, time = $startUtc")
                                // Moves the estimate at once so the position timer shows the seek
                                // before the next state answer confirms it.
                                approximateStreamPosition.onNext(startUtc)
                                apiService.startChannelRemoteStream(serial, RemoteService.RemoteChannelData(content.channel.id, startUtc)).subscribe { response, throwable ->
                                    if (response != null) {
                                        Timber.e("Success")
                                    }

                                    if (throwable != null) {
                                        Timber.e(throwable.localizedMessage)
                                    }
                                }.also {
                                    compositeDisposable?.add(it)
                                }
                            }
                        }
                    }
                    is StreamingContentTypeRadio -> {
                        Timber.e("Radio has not timeshift yet")
                    }
                    is StreamingContentTypeRecording -> {
                        // The recording offset is sent in whole seconds, for example 125400 ms
                        // becomes 125.
                        apiService.startRecordingRemoteStream(serial, RemoteService.RemoteRecordingData(content.recording.jobId, (timeMillis / 1000).toInt())).subscribe { response, throwable ->
                            if (response != null) {
                                Timber.e("Success")
                            }

                            if (throwable != null) {
                                Timber.e(throwable.localizedMessage)
                            }
                        }.also {
                            compositeDisposable?.add(it)
                        }
                    }

                    is StreamingContentTypeOff -> {
                        Timber.e("something went wrong, StreamingContentTypeOff")
                    }

                    is StreamingContentType -> {
                        // Reached by content subtypes not matched above.
                        Timber.e("something went wrong, StreamingContentType")
                    }

                    else -> {
                        Timber.e("something went wrong")
                    }
                }
            }
        }
    }

    /**
     * Only logs the requested time; the box is not contacted.
     */
    override fun setUTCPosition(timeMillis: Long) {
        val startUtc: DateTime = DateTime.now().withMillis(timeMillis)
        Timber.e("setUTCPosition to $startUtc")
    }

    /**
     * Always 0; duration is published through tDuration instead.
     */
    override fun getDuration(): Long {
        return 0
    }

    override fun getUtcPosition(): Long {
        // Reads the latest value only when the subject is still a BehaviorSubject; since these are
        // vars, a replaced subject of another kind yields 0.
        return (this.tPositionUTC as? BehaviorSubject<Long>)?.value ?: 0
    }

    override fun getPosition(): Long {
        return (this.tPosition as? BehaviorSubject<Long>)?.value ?: 0
    }

    override fun getMinPosition(): Long {
        return (this.tMinPosition as? BehaviorSubject<Long>)?.value ?: 0
    }

    override fun getMaxPosition(): Long {
        return (this.tMaxPosition as? BehaviorSubject<Long>)?.value ?: 0
    }

    /**
     * True only when the TV program's end, or failing that the radio program's end, lies after
     * now; with no program or no end date it is false.
     */
    override fun isLiveStreaming(): Boolean {
        return ((streamContent.value as? StreamingContentTypeTv)?.program?.actualEndDate
                ?: (streamContent.value as? StreamingContentTypeRadio)?.program?.actualEndDate)?.after(DateTime.now(DateTimeZone.UTC).toDate()) == true
    }

    /**
     * Disposes every tracked subscription individually, including the ones stop() leaves running;
     * compositeDisposable itself is not cleared here.
     */
    override fun cleanup() {
        getRemoteStreamDisposable?.dispose()
        intervalDisposable?.dispose()
        mediaStreamContentDisposable?.dispose()
        remoteDeviceDisposable?.dispose()
        deviceDisposable?.dispose()
        timeIntervalDisposable?.dispose()
    }

    /**
     * True while playerState holds 0, the initial value and also PLAYING's value.
     */
    override fun isInitialized(): Boolean {
        return playerState.value == 0
    }

    override fun resumePlayer() {

    }

    /**
     * Local rendering, track, quality and volume hooks have no effect because the video plays on
     * the box.
     */
    override fun processPlayerAssets() {}
    override fun suspendWithoutAudio() {}
    override fun suspend() {}

    override fun setZoomMode(mode: VOOSMPType.VO_OSMP_ZOOM_MODE, rect: Rect) {}
    override fun setView(videoSurfaceView: voSurfaceView?) {}
    override fun selectVideo(selectedTrackIndex: Int) {}
    override fun selectSubtitle(selectedTrackIndex: Int) {}
    override fun selectSleeptimer(id: Int) {}
    override fun selectAudio(selectedTrackIndex: Int) {}
    override fun commitSelection() {}
    override fun clearSelection() {}
    override fun setVolume(volume: Float) {}
    override fun setup(context: Context, view: voSurfaceView, exoPlayer: ExoPlayer?, imaVideoPlayerView: StyledPlayerView?) {}
    override fun setViewSize(viewWidth: Int, viewHeight: Int) {}
    override fun couldBeResumed(surfaceView: voSurfaceView): Boolean { return false }
    override fun setSurfaceChangeFinished() {}
    override fun setAnalyticsDisplayNext() {}
    override fun isAssetsEnabled(): Boolean { return false }

    override fun changeQuality(settings: StreamingSettingQuality) {}

    /**
     * Pushes the content into streamContent and asks the box to start it; a successful answer
     * starts the request loop with firstCall true. Errors reach the error subject only
     * asynchronously, after the synchronous emission at the end.
     */
    override fun startPlayback(streamingContentType: StreamingContentType?, streamObjectResource: Resource<StreamObject>, switchedStreamDuringPlayback: Boolean) {
        Timber.e("startPlayback")
        var error: PlayerError = PlayerError(null)

        if (streamingContentType != null) {
            streamContent.onNext(streamingContentType)
        }

        when (streamingContentType) {
            is StreamingContentTypeTv -> {
                remoteDevice.value?.serial?.also { serial ->
                    val time = if (streamingContentType?.progress == -1) 0 else streamingContentType.progress
                    var startUtc: DateTime = streamingContentType.program?.actualStartDate?.let {
                        // Start time is program start plus progress, for example start S with
                        // progress 60000 gives S+1 minute; without a start date, now is used.
                        DateTime.now(DateTimeZone.UTC).withMillis(it.time + if (time == -1) 0 else time)
                    }
                    ?: DateTime.now(DateTimeZone.UTC)

                    // Live content without an offset starts at the current time instead of the
                    // program start.
                    if (time == 0 && streamingContentType.live)
                        startUtc = DateTime.now(DateTimeZone.UTC)

                    // Formats the start as hours and minutes in UTC for the log only.
                    val outputFormat = SimpleDateFormat("HH:mm")
                    outputFormat.timeZone = TimeZone.getTimeZone("UTC")
                    val res = outputFormat.format(startUtc.toDate())
                    Timber.e("startDate = $res")

                    apiService.startChannelRemoteStream(serial, RemoteService.RemoteChannelData(streamingContentType.channel.id, startUtc)).subscribeOn(Schedulers.io()).subscribe({ response, throwable ->
                        if (response != null) {
                            // Only a successful HTTP response starts the request loop; otherwise
                            // the response message becomes the error.
                            error = if (response.isSuccessful) {
                                remoteDevice.value?.serial?.also {
                                    getRemoteStream(it, true)
                                }
                                PlayerError(null)
                            } else
                                PlayerError(Throwable(response.message()))
                        }
                        if (throwable != null) {
                            error = PlayerError(throwable)
                        }
                        // Reports the outcome, and PlayerError(null) signals success.
                        this.error.onNext(error)
                    }).addTo(compositeDisposable!!)
                }
            }
            is StreamingContentTypeRadio -> {
                remoteDevice.value?.serial?.also { serial ->
                    val time = streamingContentType.progress
                    var startUtc: DateTime = streamingContentType.program?.actualStartDate?.let {
                        // For radio a progress of -1 is mapped to 0 inside the start-time
                        // calculation.
                        DateTime.now(DateTimeZone.UTC).withMillis(it.time + if (time == -1) 0 else time)
                    }
                            ?: DateTime.now(DateTimeZone.UTC)

                    val outputFormat = SimpleDateFormat("HH:mm")
                    outputFormat.timeZone = TimeZone.getTimeZone("UTC")
                    val res = outputFormat.format(startUtc.toDate())
                    Timber.e("startDate = $res")
                    apiService.startChannelRemoteStream(serial, RemoteService.RemoteChannelData(streamingContentType.channel.id, startUtc)).subscribeOn(Schedulers.io()).subscribe({ response, throwable ->
                        if (response != null) {
                            error = if (response.isSuccessful) {
                                remoteDevice.value?.serial?.also {
                                    getRemoteStream(it, true)
                                }
                                PlayerError(null)
                            } else
                                PlayerError(Throwable(response.message()))
                        }
                        if (throwable != null) {
                            error = PlayerError(throwable)
                        }
                        this.error.onNext(error)
                    }).addTo(compositeDisposable!!)
                }
            }
            is StreamingContentTypeRecording -> {
                // Recording progress is divided by 1000 before sending, for example 90500 becomes
                // 90.
                remoteDevice.value?.serial?.also { serial ->
                    apiService.startRecordingRemoteStream(serial, RemoteService.RemoteRecordingData(streamingContentType.recording.jobId,
                            (streamingContentType.progress) / 1000)).subscribeOn(Schedulers.io()).subscribe({ response, throwable ->
                        if (response != null) {
                            error = if (response.isSuccessful) {
                                remoteDevice.value?.serial?.also {
                                    getRemoteStream(it, true)
                                }
                                PlayerError(null)
                            } else
                                PlayerError(Throwable(response.message()))
                        }
                        if (throwable != null) {
                            error = PlayerError(throwable)
                        }
                        this.error.onNext(error)
                    }).addTo(compositeDisposable!!)
                }
            }
        }

        // Emits the initial PlayerError(null) synchronously, also when there is no content, device
        // or serial; the request's real outcome follows later from its callback.
        this.error.onNext(error)
    }
}
