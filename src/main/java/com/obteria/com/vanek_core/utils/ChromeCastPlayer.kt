/*
 * Controls playback on a Cast receiver through the Cast framework's RemoteMediaClient, and
 * republishes the receiver's state as the Rx subjects that player consumers read. startPlayback
 * turns the chosen TV, radio or recording content into a MediaInfo, with a URL built from a
 * StreamingService request path plus custom JSON data, and loads it on the current cast session.
 * setCastSession must run first with that session, so that play, pause, seeks and stop reach a
 * client and the status callback is registered. After that, each status update publishes player
 * state, errors and a once-per-second seekbar and position ticker. Each metadata update is mapped
 * back into StreamingManager content, which flows into streamContent.
 */
package com.obteria.com.vanek_core.utils

import android.content.Context
import android.graphics.Rect

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.obteria.com.vanek_core.infrastructure.StreamingService
import com.obteria.com.vanek_core.model.DeviceInfo
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.remote.StreamType
import com.obteria.com.vanek_core.model.streaming.PLayerAssets
import com.obteria.com.vanek_core.model.streaming.StreamObject
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import org.joda.time.DateTime
import org.json.JSONObject

import retrofit2.Call

import timber.log.Timber

/**
 * Only one instance is injected, so the session, the callback registration and every subject below
 * are shared by all users of this player.
 */
@Singleton
class ChromeCastPlayer @Inject constructor(
    private val context: Context,
    streamingManager: StreamingManager,
    val apiService: StreamingService
) : BasePlayer(streamingManager), PlayerAssetSelection {


    /**
     * Placed between the stored domain and the request's encoded path in startPlayback, so domain
     * "d" and path "/a/b" give "d/dri/a/b".
     */
    private val DOMAIN_POSTFIX = "/dri"

    /**
     * Both disposables are replaced on each setCastSession call, so calling it again does not
     * stack another state or content subscription.
     */
    private var playerStateDisposable: Disposable? = null
    private var mediaInfoDisposable: Disposable? = null

    override val playerCompletable: BehaviorSubject<Completable> = BehaviorSubject.create()
    override val error: Subject<PlayerError> = BehaviorSubject.create()
    override val streamStatus: StreamingStatusJson? = null
    /**
     * Holds the content last given to startPlayback or copied over from StreamingManager after a
     * metadata update; the ticker and setUTCPosition read it.
     */
    val streamContent: BehaviorSubject<StreamingContentType?> = BehaviorSubject.create()
    /**
     * Fed only from onStatusUpdated, so isLiveStreaming reports false until the receiver sends its
     * first status.
     */
    private val isLiveStreamSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    override val playerAssets: BehaviorSubject<Resource<PLayerAssets>>? = null
    /**
     * A PublishSubject, so only contents decoded after setCastSession has subscribed reach
     * StreamingManager.
     */
    private val mediaInfoStreamContent: PublishSubject<StreamingManager.MediaStatusContentType> =
        PublishSubject.create()

    /**
     * Stays at StreamingSeekbar.min until the first ticker pass for TV, radio or recording
     * content.
     */
    override var streamingSeekbar: Subject<StreamingSeekbar> =
        BehaviorSubject.createDefault(StreamingSeekbar.min)

    /**
     * Holds the stop request and the ticker-starting completables; cleanup clears it.
     */
    private val compositeDisposable = CompositeDisposable()

    fun setCastSession(session: CastSession) {
        mediaInfoDisposable?.dispose()
        // Consecutive equal contents from repeated metadata updates are passed on only once. For
        // each new content, a one-shot listener skips the value StreamingManager already holds, if
        // it holds one, and copies the next value into streamContent.
        mediaInfoDisposable = mediaInfoStreamContent
            .distinctUntilChanged()
            .subscribe() { content ->
                val hasContent = streamingManager.streamContentSubject.hasValue()
                // skip the content the subject already holds and wait for the updated one
                streamingManager.streamContentSubject.skip(if (hasContent) 1L else 0L).take(1)
                    .subscribe { streamContent.onNext(it) }
                // Runs after the one-shot listener is in place, so a value that updateContent
                // publishes right away is not missed.
                streamingManager.updateContent(content)
            }

        // Stored before the callback is registered, because the callback and the control methods
        // read the session from this field.
        this.session = session

        // Kept so that stop can end the session through its session manager.
        mCastContext = CastContext.getSharedInstance(context)

        // The name is published only when the device and its name are present; otherwise the
        // previous value, at first "", stays.
        session.castDevice?.friendlyName?.let {
            remoteDeviceName.onNext(it)
        }

        // Status and metadata updates start arriving here; stop unregisters the same callback
        // object.
        session.remoteMediaClient?.registerCallback(remoteMediaClientCallback)

        playerStateDisposable?.dispose()
        // playerState replays its current value, so this fires at once, at first with UNKNOWN.
        // Only BUFFERING sets buffering to true, and only PLAYING also clears the error with an
        // empty PlayerError.
        playerStateDisposable =
            playerState.subscribe {
                when (it) {
                    MediaStatus.PLAYER_STATE_PLAYING -> {
                        isBufferingObservable.onNext(false)
                        error.onNext(PlayerError(null))
                    }
                    MediaStatus.PLAYER_STATE_PAUSED -> {
                        isBufferingObservable.onNext(false)
                    }
                    MediaStatus.PLAYER_STATE_IDLE -> {
                        isBufferingObservable.onNext(false)
                    }
                    MediaStatus.PLAYER_STATE_BUFFERING -> {
                        isBufferingObservable.onNext(true)
                    }
                    MediaStatus.PLAYER_STATE_UNKNOWN -> {
                        isBufferingObservable.onNext(false)
                    }
                }
            }
    }

    override fun getUtcPosition(): Long {
        // The position subjects are replaceable vars, so the value is read only while the field
        // still holds a BehaviorSubject; otherwise, or before any value, 0 is returned.
        return (tPositionUTC as? BehaviorSubject<Long>)?.value ?: 0L
    }

    override fun getPosition(): Long {
        return (tPosition as? BehaviorSubject<Long>)?.value ?: 0L
    }

    override fun getMinPosition(): Long {
        return (tMinPosition as? BehaviorSubject<Long>)?.value ?: 0L
    }

    override fun getMaxPosition(): Long {
        return (tMaxPosition as? BehaviorSubject<Long>)?.value ?: 0L
    }

    override fun isLiveStreaming(): Boolean {
        return isLiveStreamSubject.value ?: false
    }

    private var session: CastSession? = null
    private var mCastContext: CastContext? = null
    private var onStatusUpdateDisposable: Disposable? = null
    private var intervalDisposable: Disposable? = null
    /**
     * Starts at PLAYER_STATE_UNKNOWN and is updated from each receiver status in onStatusUpdated.
     */
    private val playerState: BehaviorSubject<Int> = BehaviorSubject.createDefault(MediaStatus.PLAYER_STATE_UNKNOWN)
    /**
     * A PublishSubject, so a subscriber added after a state change does not get the current
     * buffering flag.
     */
    override var isBufferingObservable: Subject<Boolean> = PublishSubject.create()
    override var aspectRatioObservable: Subject<Double> = BehaviorSubject.createDefault(16.0 / 9.0)
    override val assetSelection: PlayerAssetSelection = this
    override var playCompletedEvent: Subject<StreamCompletedEvent> = PublishSubject.create()
    /**
     * tPosition, tPositionUTC, tMinPosition and tMaxPosition are written only by the ticker for
     * radio and recording content; TV content updates only streamingSeekbar. tDuration and
     * tBufferedDuration are not written by this class.
     */
    override var tPosition: Subject<Long> = BehaviorSubject.createDefault(0)
    override var tPositionUTC: Subject<Long> = BehaviorSubject.createDefault(0)
    override var tDuration: Subject<Long> = BehaviorSubject.createDefault(0)
    override var tMinPosition: Subject<Long> = BehaviorSubject.createDefault(0)
    override var tMaxPosition: Subject<Long> = BehaviorSubject.createDefault(0)
    override var tBufferedDuration: Subject<Long> = BehaviorSubject.createDefault(0)
    override val hideThumbnail: Subject<Boolean> = BehaviorSubject.createDefault(false)
    override val remoteDeviceName: Subject<String> = BehaviorSubject.createDefault("")

    override fun isInitialized(): Boolean {
        // True once the receiver has reported any state other than PLAYER_STATE_UNKNOWN, which is
        // 0 in the Cast API.
        return  (playerState.value ?: 0) > 0
    }

    override fun play() {
        // Without a session or client this does nothing; a play request is sent only when the
        // receiver is not already playing.
        session?.remoteMediaClient?.let { remoteMediaClient ->
            if (!remoteMediaClient.isPlaying)
                remoteMediaClient.play()
        }
    }

    override fun pause() {
        // Likewise, a pause request is sent only when the receiver is not already paused.
        session?.remoteMediaClient?.let { remoteMediaClient ->
            if (!remoteMediaClient.isPaused)
                remoteMediaClient.pause()
        }
    }

    override fun resumePlayer() {

    }

    override fun suspend() {

    }

    override fun suspendWithoutAudio() {

    }

    override fun selectAudio(index: Int) {

    }

    override fun selectSubtitle(index: Int) {

    }

    override fun selectVideo(index: Int) {

    }

    override fun clearSelection() {

    }

    override fun commitSelection() {

    }

    override fun changeQuality(settings: StreamingSettingQuality) {

    }

    override fun selectSleeptimer(id: Int) {

    }

    override fun setAnalyticsDisplayNext() {

    }

    override fun cleanup() {
        // Cancels the pending stop request and the ticker-starting completables.
        // intervalDisposable and the subscriptions made in setCastSession are held in their own
        // fields and are not affected.
        compositeDisposable.clear()
    }

    override fun stop() {
        // The callback is unregistered first, so no further status or metadata updates change this
        // player's subjects while the session ends.
        session?.remoteMediaClient?.unregisterCallback(remoteMediaClientCallback)

        // The session manager call is posted to the main thread, and any exception is logged
        // instead of being thrown to the caller.
        Single.just(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // false asks the Cast framework to end the session without stopping casting on
                    // the receiver.
                    mCastContext?.sessionManager?.endCurrentSession(false)
                },
                { throwable -> Timber.e(throwable) }
            )
            .addTo(compositeDisposable)
    }

    /**
     * The length for radio and recording content is published through tMaxPosition by the ticker
     * instead.
     */
    override fun getDuration(): Long = 0

    override var aspectRatio: Double = 16.0 / 9.0

    override fun setVolume(vol: Float) {

    }

    override fun setView(view: voSurfaceView?) {
    }

    override fun setViewSize(width: Int, height: Int) {

    }

    override fun setZoomMode(mode: VOOSMPType.VO_OSMP_ZOOM_MODE, rect: Rect) {

    }

    override fun setup(context: Context, view: voSurfaceView, exoPlayer: ExoPlayer?, imaVideoPlayerView: StyledPlayerView?) {

    }

    /**
     * millis is an offset within the loaded stream. The seek is posted to the main thread and
     * keeps the current play or pause state; without a session nothing is sent.
     */
    override fun setPosition(millis: Long) {
        Single.just(millis)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    session?.remoteMediaClient?.let { remoteMediaClient ->
                        remoteMediaClient.seek(
                            MediaSeekOptions.Builder()
                                .setPosition(it)
                                .setResumeState(MediaSeekOptions.RESUME_STATE_UNCHANGED)
                                .build()
                        )
                    }
                },
                { throwable -> Timber.e(throwable) }
            )
    }

    override fun setUTCPosition(millis: Long) {

        // The stream's position 0 is the program start sent as its section start.
        val start = ((streamContent.value as? StreamingContentTypeTv)?.program ?: (streamContent.value as? StreamingContentTypeRadio)?.program)?.startDate?.time ?: 0L
        // A UTC time is converted to a stream offset by subtracting the program start. For
        // example, a start of 1,000,000 and a request for 1,060,000 seek to 60,000. Recordings,
        // and content without a program, use a start of 0, so millis is used as the offset.
        session?.remoteMediaClient?.let { remoteMediaClient ->
            remoteMediaClient.seek(
                MediaSeekOptions.Builder()
                    .setPosition(millis - start)
                    .setResumeState(MediaSeekOptions.RESUME_STATE_UNCHANGED)
                    .build()
            )
        }
    }

    override fun couldBeResumed(surfaceView: voSurfaceView): Boolean {
        return false
    }

    override fun setSurfaceChangeFinished() {

    }

    override fun isAssetsEnabled(): Boolean {
        return false
    }

    override fun processPlayerAssets() {

    }

    /**
     * Loading on the receiver goes only through startPlayback; both open variants complete at once
     * without contacting it.
     */
    override fun open(url: String, cookie: String, progress: Int): Completable {
        return Completable.complete()
    }

    override fun open(playerStreamData: StreamObject): Completable {
        return Completable.complete()
    }

    /**
     * Registered in setCastSession and unregistered in stop; it turns receiver status and metadata
     * into this player's subjects.
     */
    private val remoteMediaClientCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            // The receiver reports errors as a "message" string in the status custom data;
            // optString yields "" when it is missing, and like null that clears the error.
            val statusMessage = session?.remoteMediaClient?.mediaStatus?.customData?.optString("message")
            Timber.e("onStatusUpdate, statusMessage = $statusMessage")

            if (statusMessage.isNullOrEmpty()) {
                error.onNext(PlayerError(null))
            } else {
                error.onNext(PlayerError(Throwable(statusMessage)))
            }

            session?.remoteMediaClient?.let {
                // The live flag and the player state are taken fresh from the client on every
                // status update.
                isLiveStreamSubject.onNext(it.isLiveStream)
            }
            session?.remoteMediaClient?.let {
                playerState.onNext(it.playerState)
            }
            // Taken once per status update from StreamingManager; the ticker below advances its
            // own copy, so each new status starts again from the manager's server time.
            var serverDateTime: DateTime = streamingManager.serverDateTime
            // Disposing the previous completable and interval keeps only one ticker running,
            // restarted on every status update.
            onStatusUpdateDisposable?.dispose()
            onStatusUpdateDisposable = Completable.fromAction {
                run {
                    session?.remoteMediaClient?.let { remoteMediaClient ->
                        intervalDisposable?.dispose()
                        // The first tick comes after 500 ms and later ones every 1000 ms. The
                        // ticks arrive on the main thread, where the client's approximate
                        // positions are read.
                        intervalDisposable = Observable.interval(500, 1000, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // the first tick fires right away, later ticks advance the server time
                                if (it != 0L) {
                                    serverDateTime = serverDateTime.plusSeconds(1)
                                }

                                val currentContent = streamContent.value
                                currentContent?.let { content ->
                                    if (content is StreamingContentTypeTv) {
                                        // For TV, the seekbar starts at the later of the program
                                        // start and the server time minus the channel's timeshift
                                        // seconds. With the server at 12:00, a timeshift of 3600
                                        // and a program start of 11:30, it begins at 11:30. The
                                        // end is begin plus the client's live seekable range end,
                                        // or the program end when that range end is 0. The current
                                        // mark is begin plus the stream position.
                                        val beginDate =
                                            serverDateTime.minus(content.channel.timeshiftDuration.toLong() * 1000)

                                        val startEpg = toDateTime(content.program?.startDate)
                                        val endEpg = toDateTime(content.program?.endDate)

                                        val begin = if (beginDate <= startEpg)
                                            startEpg
                                        else
                                            beginDate
                                        val endTimeMark =
                                            if (remoteMediaClient.approximateLiveSeekableRangeEnd != 0L)
                                                begin.plus(remoteMediaClient.approximateLiveSeekableRangeEnd)
                                            else
                                                endEpg
                                        val currentTimeMark =
                                            begin.plus(remoteMediaClient.approximateStreamPosition)
                                        streamingSeekbar.onNext(
                                            StreamingSeekbar(
                                                begin,
                                                endTimeMark,
                                                currentTimeMark,
                                                endTimeMark,
                                                currentTimeMark
                                            )
                                        )
                                    }
                                    if (content is StreamingContentTypeRadio) {
                                        // The UTC position is the program start plus the stream
                                        // position, or 0 when there is no program or start date.
                                        tPositionUTC.onNext(
                                            content.program?.startDate?.let { it.time + remoteMediaClient.approximateStreamPosition }
                                                ?: 0L
                                        )
                                        tPosition.onNext(remoteMediaClient.approximateStreamPosition)
                                        // When no live range is reported, the maximum is the
                                        // program duration in seconds times 1000, so 3600 gives
                                        // 3,600,000. Otherwise it is the reported range end, and
                                        // the minimum is its negative.
                                        tMaxPosition.onNext(
                                            if (remoteMediaClient.approximateLiveSeekableRangeEnd == 0L)
                                                ((content.program?.duration ?: 0) * 1000).toLong()
                                            else
                                                remoteMediaClient.approximateLiveSeekableRangeEnd
                                        )
                                        tMinPosition.onNext(
                                            -remoteMediaClient.approximateLiveSeekableRangeEnd
                                        )

                                        val startDate = content.program?.startDate
                                        // Without a start date, or when the conversion gives null,
                                        // the current mark falls back to epoch 0. The window spans
                                        // from the mark minus the range start to the mark plus the
                                        // range end.
                                        val currentTimeMark = if (startDate != null) {
                                            toDateTime(startDate)?.plusMillis(remoteMediaClient.approximateStreamPosition.toInt())
                                        } else {
                                            null
                                        } ?: DateTime(0L)

                                        val startTimeMark =
                                            currentTimeMark.minus(remoteMediaClient.approximateLiveSeekableRangeStart)
                                        val endTimeMark =
                                            currentTimeMark.plus(remoteMediaClient.approximateLiveSeekableRangeEnd)

                                        streamingSeekbar.onNext(
                                            StreamingSeekbar(
                                                startTimeMark,
                                                endTimeMark,
                                                currentTimeMark,
                                                endTimeMark,
                                                currentTimeMark
                                            )
                                        )
                                    }
                                    if (content is StreamingContentTypeRecording) {
                                        // Expects the recording to carry a start date; the
                                        // non-null assertion throws inside the tick otherwise.
                                        tPositionUTC.onNext(content.recording.startDate!!.time + remoteMediaClient.approximateStreamPosition)
                                        tPosition.onNext(remoteMediaClient.approximateStreamPosition)
                                        // A recording runs from 0 up to its duration in seconds
                                        // times 1000.
                                        tMaxPosition.onNext((content.recording.duration * 1000).toLong())
                                        tMinPosition.onNext(0)

                                        val startDate = content.recording.startDate
                                        val currentTimeMark = if (startDate != null) {
                                            toDateTime(startDate)?.plusMillis(remoteMediaClient.approximateStreamPosition.toInt())
                                        } else {
                                            null
                                        } ?: DateTime(0L)

                                        val startTimeMark =
                                            currentTimeMark.minus(remoteMediaClient.approximateLiveSeekableRangeStart)
                                        val endTimeMark =
                                            currentTimeMark.plus(remoteMediaClient.approximateLiveSeekableRangeEnd)

                                        streamingSeekbar.onNext(
                                            StreamingSeekbar(
                                                startTimeMark,
                                                endTimeMark,
                                                currentTimeMark,
                                                endTimeMark,
                                                currentTimeMark
                                            )
                                        )
                                    }
                                }
                            }
                    }
                }
            }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { Timber.e(it.localizedMessage) })
                .addTo(compositeDisposable)
        }

        override fun onMetadataUpdated() {
            // Without a session, client or media info, there is nothing to map and the update is
            // ignored.
            val mediaInfo = this@ChromeCastPlayer.session?.remoteMediaClient?.mediaInfo ?: return

            // Matches the "type" field that startPlayback writes into the media custom data.
            // "radio" has no branch, so radio metadata emits no content.
            when (mediaInfo.customData?.get("type")) {
                "tv" -> {
                    // "cid" is read with getInt, which throws when it is missing or not a number.
                    // "pid" is read leniently and becomes null when it is absent or not an
                    // unsigned number.
                    val channelId = mediaInfo.customData?.getInt("cid")
                    // A content without program sends "pid": null, and only a fallback content has "fb".
                    val programId = mediaInfo.customData?.optString("pid")?.toULongOrNull()

                    // For a fallback stream with TV content held, StreamingManager starts its
                    // fallback action with that content, and nothing is emitted here.
                    if (mediaInfo.customData?.optBoolean("fb") == true && streamContent.value is StreamingContentTypeTv) {
                        streamingManager.startFallbackProgramAction(streamContent.value as StreamingContentTypeTv)
                    } else if (channelId == null || programId == null) {
                        return
                    } else {
                        var tv: StreamingManager.ContentTypeTv =
                            StreamingManager.ContentTypeTv(channelId, programId, StreamType.None)

                        var channel: ChannelData? = null
                        var program: ProgramEntry.Epg? = null
                        if (streamContent.value is StreamingContentTypeTv) {
                            channel = (streamContent.value as StreamingContentTypeTv).channel
                            program = (streamContent.value as StreamingContentTypeTv).program
                        }

                        // walk up to the parent channel and program of the content being played
                        if (channel?.id == channelId && program?.id == programId) {
                            // Runs only when the held content matches the receiver's ids. It
                            // climbs both parent links together and stops as soon as either chain
                            // ends.
                            while (channel?.parentChannel != null && program?.parentProgram != null) {
                                channel = channel.parentChannel!!
                                program = program.parentProgram!!
                            }
                        }

                        // Whenever TV content with a program is held, its ids, climbed to the
                        // parents if they matched, replace the receiver's ids; the receiver's ids
                        // are kept only when no such content is held.
                        if (channel != null && program != null) {
                            tv = StreamingManager.ContentTypeTv(channel.id, program.id, StreamType.None)
                        }
                        mediaInfoStreamContent.onNext(tv)
                    }
                }
                "pvr" -> {
                    // "jid" must be present, since getInt throws otherwise.
                    mediaInfo.customData?.let {
                        val contentType = StreamingManager.ContentTypePVR(it.getInt("jid"))
                        mediaInfoStreamContent.onNext(contentType)
                    }
                }
            }
        }

        override fun onAdBreakStatusUpdated() {}

        override fun onPreloadStatusUpdated() {}

        override fun onQueueStatusUpdated() {}

        override fun onSendingRemoteMediaRequest() {}
    }

    override fun startPlayback(
        streamingContentType: StreamingContentType?,
        streamObjectResource: Resource<StreamObject>,
        switchedStreamDuringPlayback: Boolean
    ) {
        // The session is taken from the shared CastContext, not the stored field; with no current
        // session the call does nothing.
        val castContext = CastContext.getSharedInstance(context)
        val session = castContext.sessionManager.currentCastSession ?: return

        streamingContentType?.let {
            // Published before the load, so the ticker and setUTCPosition already see the new
            // content.
            streamContent.onNext(streamingContentType)
        }

        var requestUrl: Call<String>? = null
        var customData = ""
        // -1 means no start position is sent, and a mediaDuration of -1 means no section duration
        // is put in the metadata.
        var openProgress = -1
        var mediaStartDateTime: DateTime? = null
        var mediaDuration = -1
        var title: String? = "No Name available"

        if (streamingContentType is StreamingContentTypeTv) {
            val programId = streamingContentType.program?.id
            if (programId == null) {
                // A live URL is used when there is no program, or when the program URL call is
                // null.
                requestUrl = apiService.getRequestUrlLive(streamingContentType.channel.id)
            } else {
                requestUrl = apiService.getRequestUrl(streamingContentType.channel.id, programId.toString())
                if (requestUrl == null) {
                    requestUrl = apiService.getRequestUrlLive(streamingContentType.channel.id)
                }
            }
            // Without a program, the template prints a bare null for "pid", which
            // onMetadataUpdated reads as a missing program id.
            customData =
                "{\"type\": \"tv\", \"cid\": ${streamingContentType.channel.id}, \"pid\": ${streamingContentType.program?.id} }"

            // Live content with progress above -10000 starts at the receiver's default point, so
            // -5000 gives -1. Live content with -20000, and any non-live content, keep their
            // progress as the start position.
            openProgress = if (streamingContentType.live && streamingContentType.progress > -10000) -1 else streamingContentType.progress
            mediaDuration = streamingContentType.program?.duration ?: -1
            // Converts the program start into a DateTime with the same epoch millis.
            mediaStartDateTime = streamingContentType.program?.startDate?.let {
                DateTime.now().withMillis(it.time)
            }
            title = streamingContentType.program?.name ?: streamingContentType.channel.displayName
        }

        if (streamingContentType is StreamingContentTypeRadio) {
            requestUrl = apiService.getRadioRequestUrl(streamingContentType.channel.id)

            customData =
                "{\"type\": \"radio\", \"cid\": ${streamingContentType.channel.id}, \"pid\": ${streamingContentType.program?.id} }"
            openProgress = if (streamingContentType.live && streamingContentType.progress > -10000) -1 else streamingContentType.progress

            mediaDuration = streamingContentType.program?.duration ?: -1
            mediaStartDateTime =  streamingContentType.program?.let { it.startDate?.let {
                DateTime.now().withMillis(it.time)
            } }
            title = streamingContentType.program?.name ?: streamingContentType.channel.displayName
        }
        if (streamingContentType is StreamingContentTypeRecording) {
            // Recordings set no section start or duration; positions for them come from
            // streamContent in the ticker.
            requestUrl = apiService.getRecordingRequestUrl(streamingContentType.recording.jobId)
            customData = "{\"type\": \"pvr\", \"jid\": ${streamingContentType.recording.jobId}}"

            openProgress = streamingContentType.progress
            title = streamingContentType.recording.name
        }

        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW).apply {
            putString(MediaMetadata.KEY_TITLE, title!!)
            if (mediaStartDateTime != null)
                putTimeMillis(MediaMetadata.KEY_SECTION_START_ABSOLUTE_TIME, mediaStartDateTime.millis)
            if (mediaDuration >= 0)
                // Durations are in seconds and are sent in milliseconds, so 1800 becomes
                // 1,800,000.
                putTimeMillis(MediaMetadata.KEY_SECTION_DURATION, (mediaDuration * 1000).toLong())
        }

        // The session here is non-null, so "unknown" is used only when the application metadata or
        // a device field is null.
        val castAppId = session?.applicationMetadata?.applicationId ?: "unknown"
        val castDeviceVersion = session?.castDevice?.deviceVersion ?: "unknown"
        val castDeviceModel = session?.castDevice?.modelName ?: "unknown"
        val deviceInfo = DeviceInfo("Chromecast", castAppId, castDeviceVersion, "", castDeviceModel, "Chromecast")
        val contractId = PrefManager.getInstance(context).contractInfos?.contract
        // Built as "cast-" plus the device id, "-" and the contract; a null piece is printed as
        // "null".
        val castDeviceUuid = "cast-${session?.castDevice?.deviceId}-$contractId"
        val castDeviceName = session?.castDevice?.friendlyName
        val domain = PrefManager.getInstance(context).domain

        // JSONObject.quote escapes each value, but the "${...}" templates first turn a null into
        // the text "null". The object carries the device id, base URL, the username and password
        // from PrefManager, the device name and the device infos in the load options' custom data.
        val jsonData =
            "{\"id\": ${JSONObject.quote(castDeviceUuid)},  \"baseUrl\": ${JSONObject.quote("$domain")}, \"username\": ${JSONObject.quote("${PrefManager.getInstance(
                context
            ).userCredentialForDirectLogin?.username}")}, \"password\": ${JSONObject.quote("${PrefManager.getInstance(context).userCredentialForDirectLogin?.password}")}, \"device\": ${JSONObject.quote("$castDeviceName")}, \"deviceInfos\": { \"vendor\" : ${JSONObject.quote("${deviceInfo.vendor}")}, \"identifier\" : ${JSONObject.quote("${deviceInfo.identifier}")}, \"osVersion\" : ${JSONObject.quote("${deviceInfo.osVersion}")}, \"model\" : ${JSONObject.quote("${deviceInfo.model}")},  \"system\" : ${JSONObject.quote("${deviceInfo.system}")}}}"
        // Only the encoded path of the Retrofit request is kept and joined to the stored domain
        // and DOMAIN_POSTFIX. The assertion on the next line therefore needs one of the three
        // content types to have set a request.
        val prefixUrl = requestUrl?.request()?.url?.encodedPath
        val fullUrl = prefixUrl?.let { "$domain$DOMAIN_POSTFIX$it" }

        val mediaInfo = MediaInfo.Builder(fullUrl!!)
            .setMetadata(mediaMetadata).apply {
                // customData is empty only when no content branch ran.
                if (customData.isNotEmpty()) {
                    val data = JSONObject(customData)
                    this.setCustomData(data)
                }
            }
            .build()
        val options = MediaLoadOptions.Builder().setCustomData(JSONObject(jsonData))
        Timber.e("openProgress = $openProgress")
        // A start position is sent only for a real progress value.
        if (openProgress != -1) {
            options.setPlayPosition(openProgress.toLong())
        }

        session?.remoteMediaClient?.load(
            mediaInfo,
            options.build()
        )

        // The error is cleared as soon as the load request has been sent.
        error.onNext(PlayerError(null))
    }

    /**
     * Built on the BehaviorSubject, so a new subscriber gets the current state at once; true only
     * for PLAYER_STATE_PLAYING.
     */
    override var isPlaying: Observable<Boolean> = playerState.map {
        Timber.e("isPlaying, playerState = $it, isPlaying == ${it == MediaStatus.PLAYER_STATE_PLAYING}")
        it == MediaStatus.PLAYER_STATE_PLAYING
    }

    override var isContentOpened: Observable<Boolean> = playerState.map {
        // PLAYING and the higher-numbered states such as PAUSED and BUFFERING count as opened,
        // while IDLE and UNKNOWN do not. Repeated equal results are emitted only once.
        it >= MediaStatus.PLAYER_STATE_PLAYING
    }.distinctUntilChanged()
}
