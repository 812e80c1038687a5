package com.obteria.com.vanek_core.viewmodel.all

import android.app.Application
import com.obteria.com.vanek_core.infrastructure.StreamingService
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.program.ProgramRepository
import com.obteria.com.vanek_core.model.recording.NextRecordingForStreamingFilter
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.remote.RemoteDevice
import com.obteria.com.vanek_core.model.remote.StreamType
import com.obteria.com.vanek_core.model.rights.RightsRepository
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeOff
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRadio
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.model.streaming.StreamingStatusJson
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Decides what plays. A requested content (a live channel, a program, a recording) passes the
 * parental control first; once cleared it becomes the stream content that the players follow.
 * It also keeps the next program of the running TV content loaded, continues with it when a
 * program ends, and takes over what a remote device (set-top box, Chromecast) reports it plays.
 */
@Singleton
class StreamingManager @Inject constructor(
    val app: Application,
    val apiService: StreamingService,
    val programRepository: ProgramRepository,
    val channelDataRepository: ChannelDataRepository,
    val recordingRepository: RecordingRepository,
    val rightsRepository: RightsRepository,
    val uiManager: UIManager,
    private val parentalControlManager: ParentalControlManager
) {
    val compositeDisposable = CompositeDisposable()

    /** Contents asked for, before the parental control has cleared them. */
    val requestedStreamContent: Subject<StreamingContentType> = PublishSubject.create()

    /** What plays now (or StreamingContentTypeOff). */
    val streamContentSubject: BehaviorSubject<StreamingContentType> = BehaviorSubject.create()

    /** TV programs are requested with a playlist that runs on into the next program. */
    val infinitePlaylist = true

    var previousChannel: ChannelData? = null

    /**
     * The device the user plays on: a set-top box or a Chromecast, or this phone (a device with
     * currentDevice true, the start value).
     */
    val playbackDevice: BehaviorSubject<RemoteDevice> = BehaviorSubject.createDefault(RemoteDevice(currentDevice = true))

    /** A request to show the device list, from the player to the main screen. */
    val showDevices = com.obteria.com.vanek_core.utils.SingleLiveEvent<Boolean>()

    /** The backend's time; the device clock is taken to follow it. */
    val serverDateTime: DateTime
        get() = DateTime.now()

    private val isPlaying = BehaviorSubject.createDefault(false)
    private val isPlayingInTimeShift = BehaviorSubject.createDefault(false)
    private val additionalActions = mutableMapOf<StreamingContentType, () -> Unit>()

    init {
        requestedStreamContent
            .switchMap { content -> parentalControlManager.checkContent(content, streamContentSubject.value) }
            .subscribe({ transfer -> transfer.proofed?.let { publish(it) } }, StreamingManagerErrorLogger)
            .addTo(compositeDisposable)
        Observable.interval(PRELOAD_INTERVAL_SECONDS, PRELOAD_INTERVAL_SECONDS, TimeUnit.SECONDS)
            .subscribe(StreamingManagerTick(this), StreamingManagerErrorLogger)
            .addTo(compositeDisposable)
    }

    fun isPlaying(): BehaviorSubject<Boolean> = isPlaying

    fun isPlayingInTimeShift(): BehaviorSubject<Boolean> = isPlayingInTimeShift

    fun isRadio(): Boolean = streamContentSubject.value is StreamingContentTypeRadio

    /** The players report whether they play; a TV content that is not live plays shifted. */
    fun setPlaying(playing: Boolean) {
        isPlaying.onNext(playing)
        val content = streamContentSubject.value
        isPlayingInTimeShift.onNext(playing && content is StreamingContentTypeTv && !content.live)
    }

    /**
     * Plays the channel live: a radio channel as radio, a TV channel with its program now and
     * next. The channel that played before becomes previousChannel.
     */
    fun startChannelAction(channel: ChannelData, isAlreadyProofed: Boolean = false, isPreviousChannel: Boolean = false) {
        streamContentSubject.value?.getChannelData()?.takeIf { it.id != channel.id }?.let { previousChannel = it }
        if (channel.radio) {
            requestedStreamContent.onNext(StreamingContentTypeRadio(channel, null, true, apiService.getRadioStreamObject(channel.id), null)
                .also { it.isAlreadyProofed = isAlreadyProofed })
            return
        }
        val now = serverDateTime
        programRepository.getProgramAt(channel.id, now)
            .flatMap { program -> programRepository.getNextProgram(channel.id, program.id).map<Pair<ProgramEntry.Epg, ProgramEntry.Epg?>> { program to it }.onErrorReturnItem(program to null) }
            .subscribe({ (program, next) -> requestLive(channel, program, next, isAlreadyProofed) },
                { Timber.e(it); requestLive(channel, null, null, isAlreadyProofed) })
            .addTo(compositeDisposable)
    }

    private fun requestLive(channel: ChannelData, program: ProgramEntry.Epg?, next: ProgramEntry.Epg?, isAlreadyProofed: Boolean) {
        requestedStreamContent.onNext(StreamingContentTypeTv(channel, program, true, apiService.getLiveStreamObject(channel.id), next,
            isAlreadyProofed = isAlreadyProofed))
    }

    /** Starts the channel with number numberInput, or the first channel with -1. */
    fun startChannelActionWithSpecificChannel(numberInput: Int = -1) {
        channelDataRepository.getChannelList()
            .subscribe(ChannelListHandler(numberInput, this))
            .addTo(compositeDisposable)
    }

    /**
     * Plays a program from progress milliseconds into it, or from its start as an instant
     * restart; additionalAction runs once the content plays.
     */
    fun startProgramAction(channel: ChannelData, program: ProgramEntry.Epg, progress: Int = 0, isAlreadyProofed: Boolean = false,
                           instantRestart: Boolean = false, additionalAction: () -> Unit = {}) {
        val instantRestartRef = Ref.BooleanRef().apply { element = instantRestart }
        val chRef = Ref.ObjectRef<ChannelData>().apply { element = channel }
        val programRef = Ref.ObjectRef<ProgramEntry.Epg>().apply { element = program }
        StartProgramTask(instantRestartRef, this, chRef, programRef, programRepository.getNextProgram(channel.id, program.id),
            progress, isAlreadyProofed, additionalAction).invoke()
    }

    /** Plays a recording, from where it was paused when fromTimeshift is false and it has a pause point. */
    fun startRecordingAction(recording: Recording, fromTimeshift: Boolean) {
        val position = if (fromTimeshift) 0 else recording.watchedSeconds * 1000
        recordingRepository.loadRecordingList(-1)
            .map { NextRecordingForStreamingFilter(recording).invoke(it) ?: NO_RECORDING }
            .onErrorReturnItem(NO_RECORDING)
            .subscribe({ next ->
                requestedStreamContent.onNext(StreamingContentTypeRecording(recording, position,
                    apiService.getRecordingStreamObject(recording.jobId), next.takeIf { it !== NO_RECORDING }))
            }, StreamingManagerErrorLogger)
            .addTo(compositeDisposable)
    }

    /**
     * The running program has ended: a live channel goes on live with the next program, a shifted
     * or restarted program continues with its next one, a recording with the next episode.
     */
    fun startNextProgramAction(isLive: Boolean, isInstantRestart: Boolean, injectNextEpg: Boolean) {
        when (val content = streamContentSubject.value) {
            is StreamingContentTypeTv -> {
                val next = content.nextProgram
                when {
                    isLive || next == null -> startChannelAction(content.channel, isAlreadyProofed = true)
                    else -> startProgramAction(content.channel, next, isAlreadyProofed = !injectNextEpg, instantRestart = isInstantRestart)
                }
            }
            is StreamingContentTypeRecording -> content.nextRecording?.let { startRecordingAction(it, true) }
            else -> Timber.e("startNextProgramAction: nothing to continue with")
        }
    }

    /** Plays the running program's fallback entry (on the sub channel) in place of the program. */
    fun startFallbackProgramAction(content: StreamingContentTypeTv) {
        val fallback = content.program?.fallbackEPG ?: return
        startProgramAction(content.channel.subChannel ?: content.channel, fallback, isAlreadyProofed = true)
    }

    /** Loads the program after the running TV content's current one as its next program. */
    fun preLoadNextStream() {
        val content = streamContentSubject.value as? StreamingContentTypeTv ?: return
        val program = content.nextProgram ?: content.program ?: return
        val isFallbackProgram = Ref.BooleanRef().apply { element = program.parentProgram != null }
        if (content.nextProgram != null && content.program?.actualEndDate?.after(serverDateTime.toDate()) == true) return
        programRepository.getNextProgram(content.channel.id, program.id)
            .subscribe(PreloadNextStreamSuccess(isFallbackProgram, content), PreloadNextStreamError)
            .addTo(compositeDisposable)
    }

    /** Runs action as soon as content is the stream content. */
    fun waitForAdditionalActionExecution(content: StreamingContentType, action: () -> Unit) {
        synchronized(additionalActions) { additionalActions[content] = action }
    }

    /**
     * Takes over what a remote device plays: the content becomes the stream content without
     * starting local playback (it has no stream to load).
     */
    fun updateContent(content: MediaStatusContentType) {
        when (content) {
            is ContentTypeOff -> publish(StreamingContentTypeOff(false, 0))
            is ContentTypeRadio -> findChannel(content.channelId, radio = true)?.let {
                publish(StreamingContentTypeRadio(it, null, true, null, null, autoStarted = true))
            }
            is ContentTypeTv -> findChannel(content.channelId, radio = false)?.let { channel ->
                programRepository.getProgramAt(channel.id, serverDateTime)
                    .subscribe({ program ->
                        publish(StreamingContentTypeTv(channel, program.takeIf { content.type != StreamType.Live || it.id == content.programId } ?: program,
                            content.type == StreamType.Live, null, null, autoStarted = true, isInstantRestart = content.type == StreamType.InstantRestart))
                    }, { Timber.e(it) })
                    .addTo(compositeDisposable)
            }
            is ContentTypePVR -> recordingRepository.loadRecordingList(-1)
                .subscribe({ list -> list.firstOrNull { it.jobId == content.jobId }?.let { publish(StreamingContentTypeRecording(it, 0, null, null, true)) } },
                    { Timber.e(it) })
                .addTo(compositeDisposable)
        }
    }

    /** Stops playing: the stream content becomes StreamingContentTypeOff. */
    fun stop() {
        publish(StreamingContentTypeOff(false, 0))
    }

    /** Tells the backend what the user watches and where. */
    fun sendStreamingStatus(status: StreamingStatusJson) {
        apiService.sendStreamingStatus(status).subscribe(SendStatusResponse, StreamStatusErrorLogger).addTo(compositeDisposable)
    }

    private fun findChannel(channelId: Int, radio: Boolean): ChannelData? =
        (if (radio) channelDataRepository.radioChannels else channelDataRepository.tvChannels).value?.firstOrNull { it.id == channelId }

    private fun publish(content: StreamingContentType) {
        streamContentSubject.onNext(content)
        synchronized(additionalActions) { additionalActions.remove(content) }?.invoke()
    }

    /** What a remote device reports it plays. */
    sealed class MediaStatusContentType
    data class ContentTypeTv(val channelId: Int, val programId: ULong, val type: StreamType) : MediaStatusContentType()
    data class ContentTypeRadio(val channelId: Int) : MediaStatusContentType()
    data class ContentTypePVR(val jobId: Int) : MediaStatusContentType()
    class ContentTypeOff : MediaStatusContentType() {
        override fun equals(other: Any?) = other is ContentTypeOff
        override fun hashCode() = 0
    }

    private companion object {
        const val PRELOAD_INTERVAL_SECONDS = 60L
        val NO_RECORDING = Recording()
    }
}
