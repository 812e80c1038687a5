/*
 * Drives the player screen by reacting to StreamingManager's stream content, one content at a
 * time. Each content first clears the work of the content before it, then publishes the channel,
 * program and neighbouring programs, plays the preroll, and loads the stream into whichever
 * IPlayer is current. All player state (playing, buffering, duration, seekbar, errors) comes from
 * switchMap over the iPlayer subject, so switching devices re-subscribes to the new player. Seek
 * requests pass through a debounce and either move the player inside the open program or start
 * another program through StreamingManager. Timers also refresh the "now" programs and store
 * recording watch time.
 */
package com.obteria.com.vanek_core.viewmodel.all

import android.app.Application
import android.content.pm.PackageManager
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import com.obteria.com.vanek_core.infrastructure.SettingsService
import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.gt12.Ad
import com.obteria.com.vanek_core.model.gt12.Gt12AdManager
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.program.ProgramRepository
import com.obteria.com.vanek_core.model.provider.SDFallbackValue
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.remote.RemoteDevice
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.rights.RightsRepository
import com.obteria.com.vanek_core.model.settings.SettingsRepository
import com.obteria.com.vanek_core.model.streaming.StreamObject
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeOff
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.ChromeCastPlayer
import com.obteria.com.vanek_core.utils.CustomPlayer
import com.obteria.com.vanek_core.utils.IPlayer
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.utils.StbPlayer
import com.obteria.com.vanek_core.utils.StreamingSeekbar
import com.obteria.com.vanek_core.utils.Util
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime

/**
 * The player screen's state and commands. It follows StreamingManager's stream content: each new
 * content gets its preroll, then its stream is handed to the player in use (this phone, a set-top
 * box or a Chromecast), and the content's channel, program, neighbours and channel number are
 * published. Seeking inside the running program moves the player; seeking outside it starts the
 * program at that time, as far as the rights allow. It lives as long as the app: the factory hands
 * its one instance to every screen, so a screen that ends (its ViewModelStore cleared) ends none
 * of its work.
 */
class PlayerViewModel(
    val app: Application,
    private val uiManager: UIManager,
    private val parentalControlManager: ParentalControlManager,
    val streamingManager: StreamingManager,
    private val adManager: Gt12AdManager,
    private val programRepository: ProgramRepository,
    private val channelDataRepository: ChannelDataRepository,
    private val recordingRepository: RecordingRepository,
    val settingsRepository: SettingsRepository,
    private val rightsRepository: RightsRepository,
    private val chromeCastPlayer: ChromeCastPlayer,
    private val stbPlayer: StbPlayer
) : AndroidViewModel(app) {

    /** A program the user may watch from its start (replay or timeshift). */
    class AllowedProgram(val program: ProgramEntry.Epg, val channel: ChannelData)

    /**
     * Holds subscriptions that live as long as the view model. contentDisposable holds only the
     * current content's work, and onContent clears it on every new content.
     */
    val compositeDisposable = CompositeDisposable()
    private val contentDisposable = CompositeDisposable()
    /**
     * This player is built once and is the default value of iPlayer. The subscriptions on skipTo
     * and in usePlaybackDevice compare against it by identity.
     */
    private val localPlayer = CustomPlayer(app, streamingManager)
    /**
     * Every player stream below is read through switchMap on this subject. Pushing a new player
     * therefore drops the old player's streams and follows the new one's.
     */
    val iPlayer: BehaviorSubject<IPlayer> = BehaviorSubject.createDefault(localPlayer)

    val error = MutableLiveData<Throwable?>()
    val channel = MutableLiveData<ChannelData>()
    val channels = MutableLiveData<List<ChannelData>>()
    val program = MutableLiveData<ProgramEntry.Epg>()
    val nextProgram = MutableLiveData<ProgramEntry.Epg>()
    val previousProgram = MutableLiveData<ProgramEntry.Epg>()
    val channelSorter = MutableLiveData<String>()
    val widgetVisibility = MutableLiveData(View.VISIBLE)
    /**
     * This is read once, when the view model is built.
     */
    val isPipSupported = MutableLiveData(app.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE))
    val isUserSeeking = MutableLiveData(false)
    val isPlayerMinimized = MutableLiveData(false)
    val thumbnailPreview = MutableLiveData<String>()
    val hideThumbnail = MutableLiveData<Boolean>()
    val isInRemoteMode = MutableLiveData(false)
    val remoteConnectedDeviceName = MutableLiveData("")
    val ad = MutableLiveData<Ad>()
    val showSeekLockInfo = MutableLiveData(false)
    val isPlayingInTimeShift = MutableLiveData(false)
    val isPlaying = MutableLiveData(false)
    val isBuffering = MutableLiveData(false)
    val duration = MutableLiveData(0L)
    val seekbar = MutableLiveData<StreamingSeekbar>()
    /**
     * The default value carries a null date, which the seek filter discards, so nothing is sought
     * until the UI sets a date.
     */
    val seekPositionDate: BehaviorSubject<SeekPositionDate> = BehaviorSubject.createDefault(SeekPositionDate(null))

    /**
     * This flag is reset to false each time a stream result arrives in onContent.
     */
    var switchedStreamDuringPlayback = false
    var skipFirstSeekPositionDate = false
    /**
     * The stream of the current content. onSeekbar passes it to the ad manager, and seekTo uses it
     * for fast-forward ads. While it is null, a seek jumps directly.
     */
    var streamObject: StreamObject? = null

    /** The earliest and latest time the user may seek to in the running content. */
    var startDateForSeeking: DateTime? = null
        /**
         * Only onSeekbar sets these bounds, so they stay null until the current player reports a
         * seekbar. While they are null, the is…SeekingPossible checks return false.
         */
        private set
    var endDateForSeeking: DateTime? = null
        private set

    /**
     * Maps channel id to the running program. The refresh in init overwrites entries; nothing here
     * removes them.
     */
    private val programsNow = mutableMapOf<Int, ProgramEntry.Epg>()
    /**
     * This makes the SD fallback question appear at most once for this view model.
     */
    private var sdFallbackAsked = false
    /**
     * Records whether the latest stream was an SD fallback. onRetryButtonClicked reads it to
     * decide whether to resend the SD choice.
     */
    private var lastStreamFallback = false

    /**
     * Subscriptions made here live in compositeDisposable, while per-content work lives in
     * contentDisposable.
     */
    init {
        // SD fallback accepted on this device (stored even when the backend missed it) is sent again.
        if (PrefManager.getInstance(app).providerParams?.sdFallbackValue == SDFallbackValue.YES) {
            // The stored YES is sent to the backend again. Its response is only logged.
            settingsRepository.setSDFallback(SettingsService.SDFallbackProxy(SDFallbackValue.YES.name))
                .subscribe(SdFallbackResponseLogger).addTo(compositeDisposable)
        }
        // An Off stops the player that played when it came, not one that took over since.
        streamingManager.streamContentSubject.map { it to iPlayer.value }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (content, player) -> onContent(content, player) }, ThrowableLogger)
            .addTo(compositeDisposable)
        // neighbour() and the programsNow refresh read this list, so both do nothing until it
        // arrives.
        channelDataRepository.getTvChannels()
            .subscribe({ channels.postValue(it) }, ThrowableLogger)
            .addTo(compositeDisposable)
        streamingManager.isPlayingInTimeShift()
            .subscribe { isPlayingInTimeShift.postValue(it) }
            .addTo(compositeDisposable)
        // The switch is handled on the main thread because it stops players and may start a cast
        // session.
        streamingManager.playbackDevice
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ usePlaybackDevice(it) }, ThrowableLogger)
            .addTo(compositeDisposable)
        // Ads are posted for the UI, and ad errors are only logged.
        adManager.ad.subscribe({ ad.postValue(it) }, AdErrorLogger).addTo(compositeDisposable)
        // Skipping an ad block moves the content to the block's end.
        adManager.skipTo.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ date -> iPlayer.value?.let { if (it === localPlayer) seekPlayerTo(it, date) } }, ThrowableLogger)
            .addTo(compositeDisposable)

        // Each switchMap listens only to the current player. A value a replaced player emits later
        // never reaches these LiveData.
        iPlayer.switchMap(HideThumbnailSource).subscribe { hideThumbnail.postValue(it) }.addTo(compositeDisposable)
        iPlayer.switchMap(RemoteDeviceNameSource).subscribe { remoteConnectedDeviceName.postValue(it) }.addTo(compositeDisposable)
        iPlayer.switchMap(IsPlayingSource).subscribe { isPlaying.postValue(it) }.addTo(compositeDisposable)
        // The playing state goes to StreamingManager as well as to the UI.
        iPlayer.switchMap(PlayingStateSource).subscribe { streamingManager.setPlaying(it) }.addTo(compositeDisposable)
        // This chain exists for its logging side effect; distinctUntilChanged keeps a repeated
        // state from being logged twice.
        iPlayer.switchMap(PlayingStateLoggingSource).distinctUntilChanged().subscribe({}, ErrorMessageLogger).addTo(compositeDisposable)
        iPlayer.switchMap(PlayerDurationSelector).subscribe { duration.postValue(it) }.addTo(compositeDisposable)
        iPlayer.switchMap { it.streamingSeekbar }.subscribe { onSeekbar(it) }.addTo(compositeDisposable)
        iPlayer.switchMap(PlayerErrorSource).subscribe { error.postValue(it.throwable) }.addTo(compositeDisposable)
        // Each player completable that fails is passed to OpenPlayerErrorHandler and then treated
        // as completed. The outer chain therefore keeps running for later players.
        iPlayer.switchMap(PlayerCompletableSource)
            .flatMapCompletable { it.onErrorComplete { OpenPlayerErrorHandler(this).invoke(it); true } }
            .subscribe({}, OpenPlayerErrorLogger)
            .addTo(compositeDisposable)
        // startWith(false) lets the combination emit before the player has reported buffering.
        // Each play, buffering or position change is combined and reduced by IsBufferingSelector.
        Observable.combineLatest(iPlayer.switchMap(IsPlayingSource), iPlayer.switchMap(IsBufferingSource).startWith(false), iPlayer.switchMap { it.tPosition },
            Function3<Boolean, Boolean, Long, Triple<Boolean, Boolean, Long>> { playing, buffering, position -> Triple(playing, buffering, position) })
            .map(IsBufferingSelector).subscribe { isBuffering.postValue(it) }.addTo(compositeDisposable)
        // When playback completes, StartNextProgramHandler runs after 500 ms. The timer sits in
        // contentDisposable, so new content arriving within that time cancels it.
        iPlayer.switchMap { player -> player.playCompletedEvent }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                streamingManager.streamContentSubject.value?.let { content ->
                    Observable.timer(NEXT_PROGRAM_DELAY_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(StartNextProgramHandler(content, this, event), ThrowableLogger)
                        .addTo(contentDisposable)
                }
            }, ThrowableLogger)
            .addTo(compositeDisposable)

        // A seek date the UI sets is carried out once the user stops tapping, then forgotten.
        seekPositionDate.filter(SeekDatePresenceFilter)
            .debounce(SEEK_SETTLE_MILLIS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ seekTo(it.seekDatePosition!!) }, SeekDateErrorLogger)
            .addTo(compositeDisposable)
        // This emits at once and then every 60 s. Each "now" list is matched to the known channels
        // by systemName. Channels without a match or an epg keep their previous entry.
        Observable.interval(0, PROGRAM_NOW_REFRESH_SECONDS, TimeUnit.SECONDS)
            .flatMapSingle { programRepository.programNow() }
            .subscribe({ list ->
                val byName = list.associateBy { it.channel }
                channels.value?.forEach { ch -> byName[ch.systemName]?.epg?.let { programsNow[ch.id] = it } }
            }, ErrorMessageLogger)
            .addTo(compositeDisposable)
        // Once a minute, while a recording plays, the recording's watched seconds are stored. The
        // filter means the call only happens when recordingWatchTimeUpdate has a recording.
        Observable.interval(PVR_WATCH_TIME_MINUTES, TimeUnit.MINUTES)
            .filter { streamingManager.streamContentSubject.value is StreamingContentTypeRecording }
            .flatMapSingle { recordingWatchTimeUpdate() }
            .subscribe({}, PvrWatchTimeErrorLogger)
            .addTo(compositeDisposable)
    }

    /**
     * player defaults to the current one. The init subscription passes the player captured when
     * the content was emitted instead.
     */
    private fun onContent(content: StreamingContentType, player: IPlayer? = iPlayer.value) {
        // Clearing first cancels the previous content's preroll, stream request, neighbour
        // lookups, pending seeks and next-program timer.
        contentDisposable.clear()
        content.getChannelData()?.let { ch ->
            channel.postValue(ch)
            // take(1) sorts against the first list only, so this lookup ends by itself.
            channelDataRepository.getTvChannels().take(1).subscribe(ChannelSorterUpdater(ch, this), ThrowableLogger).addTo(contentDisposable)
        }
        val tv = content as? StreamingContentTypeTv
        tv?.program?.let { program.postValue(it) }
        // Next and previous programs are looked up only for TV content that has a program.
        // Otherwise nextProgram and previousProgram keep older values.
        if (tv?.program != null) {
            programRepository.getNextProgram(tv.channel.id, tv.program.id)
                .subscribe(SetNextProgramChannel(tv.channel, this), LoadNextProgramErrorLogger).addTo(contentDisposable)
            programRepository.getPreviousProgram(tv.channel.id, tv.program.id)
                .subscribe(SetPreviousProgramChannel(tv.channel, this), LoadPreviousProgramErrorLogger).addTo(contentDisposable)
        }
        if (content is StreamingContentTypeOff) {
            // Suppose an Off is emitted while the local player plays, and the device switches to
            // the set-top box before the Off is delivered. The set-top box player is then not
            // stopped.
            player?.takeIf { it === iPlayer.value }?.stop()
            return
        }
        // A content that a remote device reported has no stream to load here.
        val access = content.accessStream() ?: return
        // The preroll must complete before the stream is requested. A preroll or stream error goes
        // to StreamErrorConsumer.
        adManager.requestPreroll(content)
            .andThen(access)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resource ->
                StreamObjectConsumer(this, content).invoke(resource)
                // onStreamStarted runs only when the resource carries a stream.
                resource.data?.let { onStreamStarted(content, it) }
                switchedStreamDuringPlayback = false
            }, { StreamErrorConsumer(this, content).invoke(it) })
            .addTo(contentDisposable)
    }

    private fun onStreamStarted(content: StreamingContentType, stream: StreamObject) {
        // The status is taken from the player current at this moment, which may differ from the
        // one captured for the content.
        iPlayer.value?.streamStatus?.let { streamingManager.sendStreamingStatus(it) }
        lastStreamFallback = stream.fallback == true
        // An SD-only stream asks once whether SD may always play without asking.
        val params = PrefManager.getInstance(app).providerParams
        // For example, a first SD fallback stream with the setting ASK shows the question; any
        // later fallback stream does not. The setting YES or NO never asks.
        if (stream.fallback == true && params?.sdFallbackValue == SDFallbackValue.ASK && !sdFallbackAsked) {
            sdFallbackAsked = true
            // Yes runs SetSdFallbackAction. No carries no action and only closes the box.
            uiManager.messageBoxSubject.onNext(MessageBoxModel(
                getLabel(app, Label.txt_setting_sd_fallback_caption), null,
                MessageBoxModel.Companion.Orientation.HORIZONTAL,
                listOf(MessageBoxModel.ActionData(SetSdFallbackAction(this, app), getLabel(app, Label.txt_yes)),
                    MessageBoxModel.ActionData(null, getLabel(app, Label.txt_no), true))))
        }
    }

    /**
     * Runs for each seekbar the current player emits. It publishes the seekbar and recomputes the
     * seek bounds.
     */
    private fun onSeekbar(bar: StreamingSeekbar) {
        seekbar.postValue(bar)
        val content = streamingManager.streamContentSubject.value
        // Ads are told the position only when both a stream and a content exist.
        streamObject?.let { stream -> content?.let { adManager.onPosition(it, stream, bar.positionDate) } }
        // TV can be sought back through the channel's timeshift and forward up to now.
        if (content is StreamingContentTypeTv) {
            // The start is the earlier of now minus the timeshift and the seekbar's minimum. For
            // example, a 3600 s timeshift at 20:00 gives 19:00; with a minimum of 19:30, the start
            // is 19:00.
            startDateForSeeking = DateTime.now().minusSeconds(content.channel.timeshiftDuration).let { if (it.isBefore(bar.minDate)) it else bar.minDate }
            // TV cannot be sought past the present moment.
            endDateForSeeking = DateTime.now()
        } else {
            // Any other content uses the seekbar's own bounds.
            startDateForSeeking = bar.minDate
            endDateForSeeking = bar.maxDate
        }
    }

    /** Moves the device the content plays on: this phone, a set-top box or a Chromecast. */
    private fun usePlaybackDevice(device: RemoteDevice) {
        // isSTB is checked before the device type, so a set-top box that also reports the
        // Chromecast type uses stbPlayer. For Chromecast, the CastDevice id comes from the serial,
        // or the name, or "".
        val player: IPlayer = when {
            device.isSTB == true -> stbPlayer.also { it.remoteDevice.onNext(device) }
            device.type == RemoteDevice.DeviceType.Chromecast.type -> chromeCastPlayer.also {
                it.setCastSession(CastContext.getSharedInstance(app).sessionManager.startSession(
                    CastDevice(device.serial ?: device.name ?: "", device.name ?: "", "Chromecast", "1"), CAST_APPLICATION_ID))
            }
            else -> localPlayer
        }
        // Choosing the player already in use changes nothing, and the content does not restart.
        if (player === iPlayer.value) return
        // The old player stops before the new one is published, so two devices do not play at
        // once.
        iPlayer.value?.stop()
        iPlayer.onNext(player)
        isInRemoteMode.postValue(player !== localPlayer)
        // The content that played goes on on the new device.
        streamingManager.streamContentSubject.value?.takeIf { it !is StreamingContentTypeOff }?.let { onContent(it) }
    }

    /** The program running now on the channel, as the last "now" list had it. */
    fun getProgramNow(channel: ChannelData): ProgramEntry.Epg? = programsNow[channel.id]

    fun isTvContent(): Boolean = streamingManager.streamContentSubject.value is StreamingContentTypeTv

    /**
     * Until the rights report a device type, the checks use MobileOtt.
     */
    private fun deviceType() = rightsRepository.deviceType.value ?: DeviceType.MobileOtt

    /** Forward seeking: within a recording, or a TV program that does not play live. */
    fun isForwardSeekingAllowed(): Boolean = when (val c = streamingManager.streamContentSubject.value) {
        is StreamingContentTypeTv -> !c.live && Util.isWatchingTimeShiftAllowed(c.channel, c.program, deviceType(), app)
        is StreamingContentTypeRecording -> true
        else -> false
    }

    /**
     * The target must lie strictly before the end. At 19:59:50 with an end of 20:00:00, a 10 s
     * step gives false and a 5 s step gives true.
     */
    fun isForwardSeekingPossible(seconds: Int): Boolean {
        val end = endDateForSeeking ?: return false
        val player = iPlayer.value ?: return false
        return currentPositionDate(player).plusSeconds(seconds).isBefore(end)
    }

    /** Backward seeking: a recording, or TV within the channel's timeshift. */
    fun isBackwardSeekingAllowed(): Boolean = when (val c = streamingManager.streamContentSubject.value) {
        is StreamingContentTypeTv -> Util.isWatchingTimeShiftAllowed(c.channel, c.program, deviceType(), app)
        is StreamingContentTypeRecording -> true
        else -> false
    }

    /**
     * Unlike the forward check, landing exactly on the start is allowed.
     */
    fun isBackwardSeekingPossible(seconds: Int): Boolean {
        val start = startDateForSeeking ?: return false
        val player = iPlayer.value ?: return false
        return !currentPositionDate(player).minusSeconds(seconds).isBefore(start)
    }

    /**
     * Recordings use the player's relative position, turned into a DateTime from its millis. TV
     * uses the player's UTC position.
     */
    private fun currentPositionDate(player: IPlayer): DateTime =
        if (streamingManager.streamContentSubject.value is StreamingContentTypeRecording) DateTime(player.getPosition()) else DateTime(player.getUtcPosition())

    /**
     * Seeks to date: inside the open stream the player moves (after any fast-forward ads of the
     * skipped part); outside it, the program running at date starts there, if it may be watched.
     */
    fun seekTo(date: DateTime) {
        // Nothing happens without a player or a content.
        val player = iPlayer.value ?: return
        val content = streamingManager.streamContentSubject.value ?: return
        val bar = seekbar.value
        if (content is StreamingContentTypeRecording) {
            // For a recording, the date's millis are used directly as the position, matching
            // currentPositionDate.
            player.setPosition(date.millis)
            return
        }
        // Content that is neither a recording nor TV cannot be sought.
        val tv = content as? StreamingContentTypeTv ?: return
        val program = tv.program
        // The jump stays in the open stream only for non-live TV with a program, and only when the
        // date lies from the program's start (inclusive) to its end (exclusive).
        if (!tv.live && program != null && !date.isBefore(program.actualStartDate.time) && date.isBefore(program.actualEndDate.time)) {
            val stream = streamObject
            val from = DateTime(player.getUtcPosition())
            // Without a stream, or for a backward or same-time jump, the player moves at once and
            // no ads play.
            if (stream == null || !date.isAfter(from)) {
                player.setUTCPosition(date.millis)
                return
            }
            // Ad blocks skipped over play their fast-forward ads first, with the content paused.
            player.pause()
            // The player jumps and resumes only when the fast-forward ads complete. The ads are
            // held in contentDisposable, so new content cancels them.
            adManager.onFastForward(content, stream, from, date)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ player.setUTCPosition(date.millis); player.play() }, ThrowableLogger)
                .addTo(contentDisposable)
            return
        }
        // Outside the open program, the program at the date is loaded and started through
        // StreamingManager.
        programRepository.getProgramAt(tv.channel.id, date)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ target ->
                if (!Util.isWatchingTimeShiftAllowed(tv.channel, target, deviceType(), app) && target.actualEndDate.time <= System.currentTimeMillis()) {
                    showSeekLockInfo()
                    return@subscribe
                }
                val allowed = AllowedProgram(target, tv.channel)
                // With a seekbar, StartProgramAction takes the date from the seekbar. Without one,
                // the offset is computed from the program's start: a date of 19:15 in a program
                // that starts at 19:00 gives 900,000 ms.
                if (bar != null) {
                    bar.positionDate = date
                    StartProgramAction(bar, allowed, this).invoke()
                } else {
                    // The offset and server time are passed in Ref holders, which
                    // StartProgramAtSeekPosition receives.
                    val millis = Ref.LongRef().apply { element = date.millis - target.actualStartDate.time }
                    val serverTime = Ref.ObjectRef<DateTime>().apply { element = streamingManager.serverDateTime }
                    StartProgramAtSeekPosition(this, allowed, millis, serverTime).invoke()
                }
            }, ThrowableLogger)
            .addTo(contentDisposable)
    }

    /**
     * Starts the allowed program millisSeekPosition into it; a program that runs on past
     * serverDateTime plays from there. isRetry marks a second try after an error.
     */
    fun startProgramOnSeek(allowedProgram: AllowedProgram, millisSeekPosition: Long, serverDateTime: DateTime?, isRetry: Boolean = false) {
        val program = allowedProgram.program
        val now = serverDateTime ?: streamingManager.serverDateTime
        // The offset can reach at most the program's end or now, whichever is earlier. For a
        // 19:00–20:00 program at 19:40, a 50-minute seek starts at 40 minutes; a negative offset
        // becomes 0.
        val maxOffset = (minOf(program.actualEndDate.time, now.millis) - program.actualStartDate.time).coerceAtLeast(0)
        // A first try counts as already proofed; a retry does not. The millis are narrowed to Int.
        streamingManager.startProgramAction(allowedProgram.channel, program, millisSeekPosition.coerceIn(0, maxOffset).toInt(),
            isAlreadyProofed = !isRetry, additionalAction = ResetPositionDateDelegate(ResetPositionDateAction(this)))
        // SeekStartPositionClearer runs 3 s after the start.
        Observable.timer(SEEK_CLEAR_SECONDS, TimeUnit.SECONDS).subscribe(SeekStartPositionClearer(this), ThrowableLogger).addTo(compositeDisposable)
    }

    fun showSeekLockInfo() {
        // The lock info shows now, and SeekPositionClearer runs 3 s later.
        showSeekLockInfo.postValue(true)
        Observable.timer(SEEK_CLEAR_SECONDS, TimeUnit.SECONDS).subscribe(SeekPositionClearer(this), ThrowableLogger).addTo(compositeDisposable)
    }

    fun hideSeekLockInfo() {
        showSeekLockInfo.postValue(false)
    }

    /** true shows the player's widgets; otherwise they toggle. */
    fun toggleWidgetVisibility(show: Boolean = false) {
        // For example, widgets that are visible become invisible when show is false, and an
        // invisible or unset state becomes visible.
        widgetVisibility.postValue(if (show || widgetVisibility.value != View.VISIBLE) View.VISIBLE else View.INVISIBLE)
    }

    /** null toggles; a pause shows the pause ad. */
    fun togglePlayPause(play: Boolean?) {
        val player = iPlayer.value ?: return
        val content = streamingManager.streamContentSubject.value ?: return
        // A null play plays whenever isPlaying is not true, which includes before the player has
        // reported its state.
        if (play ?: (isPlaying.value != true)) {
            // The ad manager learns of the resume before playback starts.
            adManager.onResumed()
            player.play()
        } else {
            player.pause()
            // The pause is reported with the player's UTC position, even for recordings.
            adManager.onPaused(content, DateTime(player.getUtcPosition()))
        }
    }

    private fun seekPlayerTo(player: IPlayer, date: DateTime) {
        // This uses the same position rule as seekTo. It applies to ad block skips, which reach
        // only the local player.
        if (streamingManager.streamContentSubject.value is StreamingContentTypeRecording) player.setPosition(date.millis) else player.setUTCPosition(date.millis)
    }

    /** The player the UI shows video ads on. */
    val adPlayer: ExoPlayer get() = adManager.exoPlayer

    /**
     * These three calls go straight to the ad manager.
     */
    fun hidePauseAd() = adManager.hidePauseAd()

    fun skipCurrentAdBlock() = adManager.skipCurrentAdBlock()

    fun skipNonLinearAd() = adManager.skipNonLinearAd()

    fun goToLive() {
        (streamingManager.streamContentSubject.value as? StreamingContentTypeTv)?.let {
            // Live playback restarts the channel as already proofed.
            streamingManager.startChannelAction(it.channel, isAlreadyProofed = true)
        }
    }

    /** The running program again from its beginning. */
    fun restartProgram() {
        val tv = streamingManager.streamContentSubject.value as? StreamingContentTypeTv ?: return
        val program = tv.program ?: return
        // Instant restart is requested only for live TV whose channel and program allow it.
        val instant = tv.live && Util.isInstantRestartAllowed(tv.channel, program, deviceType(), app)
        streamingManager.startProgramAction(tv.channel, program, 0, isAlreadyProofed = true, instantRestart = instant)
    }

    /** The next program: live when it runs now, not at all when it lies ahead. */
    fun startNextTvProgram() {
        val tv = streamingManager.streamContentSubject.value as? StreamingContentTypeTv ?: return
        val next = nextProgram.value ?: return
        // A future program is ignored. A running one goes live, and an ended one starts from its
        // beginning.
        if (next.actualStartDate.time > System.currentTimeMillis()) return
        if (next.actualEndDate.time > System.currentTimeMillis()) goToLive()
        else streamingManager.startProgramAction(tv.channel, next, isAlreadyProofed = true)
    }

    fun startPreviousTvProgram() {
        val tv = streamingManager.streamContentSubject.value as? StreamingContentTypeTv ?: return
        val previous = previousProgram.value ?: return
        // Without timeshift rights for the previous program, the lock info shows instead.
        if (Util.isWatchingTimeShiftAllowed(tv.channel, previous, deviceType(), app)) {
            streamingManager.startProgramAction(tv.channel, previous, isAlreadyProofed = true)
        } else {
            showSeekLockInfo()
        }
    }

    fun switchToNextChannel() = switchChannel(1)

    fun switchToPreviousChannel() = switchChannel(-1)

    /**
     * floorMod wraps around the ends. In 10 channels, the one after index 9 is index 0, and the
     * one before index 0 is index 9. A channel missing from the list gets index -1, so the next
     * one is the first.
     */
    private fun neighbour(ch: ChannelData, step: Int): ChannelData? {
        val list = channels.value ?: return null
        if (list.isEmpty()) return null
        val index = list.indexOfFirst { it.id == ch.id }
        return list[Math.floorMod(index + step, list.size)]
    }

    private fun switchChannel(step: Int) {
        // Switching uses the channel last published for the content.
        val ch = channel.value ?: return
        neighbour(ch, step)?.let { streamingManager.startChannelAction(it) }
    }

    fun getNextChannelLogo(ch: ChannelData, forDark: Boolean): String? = neighbour(ch, 1)?.getChannelLogo(forDark)

    fun getPreviousChannelLogo(ch: ChannelData, forDark: Boolean): String? = neighbour(ch, -1)?.getChannelLogo(forDark)

    /** Starts the content again: a program where it was, anything else from the start. */
    fun onRetryButtonClicked() {
        // The error is cleared first so the error view goes away.
        error.postValue(null)
        // If the last stream was an SD fallback and the stored choice is YES, the choice is sent
        // again before the retry.
        if (lastStreamFallback && PrefManager.getInstance(app).providerParams?.sdFallbackValue == SDFallbackValue.YES) {
            settingsRepository.setSDFallback(SettingsService.SDFallbackProxy(SDFallbackValue.YES.name))
                .subscribe(RetrySdFallbackResponseLogger).addTo(compositeDisposable)
        }
        val content = streamingManager.streamContentSubject.value ?: return
        val tv = content as? StreamingContentTypeTv
        val bar = seekbar.value
        // Non-live programs with a seekbar restart from the seekbar's position. Everything else is
        // marked as a retry and requested again.
        if (tv?.program != null && !tv.live && bar != null) {
            val allowed = Ref.ObjectRef<AllowedProgram>().apply { element = AllowedProgram(tv.program, tv.channel) }
            RetryStartProgram(bar, this, allowed).invoke()
        } else {
            content.isRetry = true
            streamingManager.requestedStreamContent.onNext(content)
        }
    }

    fun requestPlayerAssetSelection() {
        // The current player is asked to process its assets, and onSelectionDone commits the
        // selection. Both do nothing without a player.
        iPlayer.value?.processPlayerAssets()
    }

    fun onSelectionDone() {
        iPlayer.value?.assetSelection?.commitSelection()
    }

    /** Stores how far the running recording was watched. */
    fun updatePvrWatchTime() {
        recordingWatchTimeUpdate().subscribe(UpdatePvrWatchTimeCallback).addTo(compositeDisposable)
    }

    /**
     * Seconds come from the position in millis: 90,500 ms stores 90. Without a recording, the
     * Single never emits, so callers see no result.
     */
    private fun recordingWatchTimeUpdate() = (streamingManager.streamContentSubject.value as? StreamingContentTypeRecording)?.let {
        recordingRepository.updateWatchedSeconds(it.recording.jobId, ((iPlayer.value?.getPosition() ?: 0) / 1000).toInt())
    } ?: io.reactivex.Single.never<retrofit2.Response<Void>>()

    fun stopPlayer() {
        // Watch time is stored before the stop, while the player still holds its position.
        updatePvrWatchTime()
        iPlayer.value?.stop()
        streamingManager.stop()
    }

    /**
     * Delays for the next program, seek settling and clearing, the "now" refresh and watch time
     * updates, plus the receiver application id passed to the cast session.
     */
    private companion object {
        const val NEXT_PROGRAM_DELAY_MILLIS = 500L
        const val SEEK_SETTLE_MILLIS = 700L
        const val SEEK_CLEAR_SECONDS = 3L
        const val PROGRAM_NOW_REFRESH_SECONDS = 60L
        const val PVR_WATCH_TIME_MINUTES = 1L
        const val CAST_APPLICATION_ID = "CC1AD845"
    }
}
