/*
 * Builds the TV player's context menu as a Compose snapshot list and rebuilds it from scratch
 * whenever the device type, the streamed content (joined with the recording mapping), the
 * timeshift state or the play state emits. Each of those four subscriptions switches to the main
 * thread before the rebuild. Provider panel settings are loaded once into LiveData masks and
 * timeouts. The public action methods forward the user's choice to StreamingManager,
 * RecordingRepository or UIManager subjects, often using a channel's parent channel and program.
 * Every subscription is collected in one CompositeDisposable that is cleared when the ViewModel is
 * cleared.
 */
package com.obteria.com.vanek_core.viewmodel.tv

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.UiCommandReceiver
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.provider.ProviderRepository
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.rights.RightsRepository
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeOff
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.Localization
import com.obteria.com.vanek_core.utils.Right
import com.obteria.com.vanek_core.utils.SingleLiveEvent
import com.obteria.com.vanek_core.utils.Util
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import com.obteria.com.vanek_core.viewmodel.all.UIManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.sync.Mutex
import timber.log.Timber

/**
 * The application is kept only so the rights checks in the menu rebuild and in watchChannel can be
 * handed an application context.
 */
class TvContextMenuViewModel constructor(
    application: Application,
    private val streamingManager: StreamingManager,
    private val providerRepository: ProviderRepository,
    private val recordingRepository: RecordingRepository,
    private val rightsRepository: RightsRepository,
    private val uiManager: UIManager
) : AndroidViewModel(application) {

    /**
     * Read by the UI and refilled in place by updateContextMenuItems, which clears it and adds
     * entries in a fixed order, so list position is display order.
     */
    val contextMenuItems: SnapshotStateList<ContextMenuItem> = mutableStateListOf()

    /**
     * Holds the subscriptions made in init, including the provider-params one, so onCleared can
     * release them together.
     */
    private val compositeDisposable = CompositeDisposable()

    val menuClick: MutableLiveData<ContextClick> = MutableLiveData()
    /**
     * Shares its name with the function clickedContextMenuItem, which posts into it; postValue
     * allows that call from any thread.
     */
    val clickedContextMenuItem: MutableLiveData<ContextMenuType> = MutableLiveData()
    /**
     * Fed only by stopStreaming, which always posts PVR.
     */
    val stopStreamingEvent: SingleLiveEvent<StopStreamingType> = SingleLiveEvent()

    /**
     * This and the mask and timeout fields below are filled only from the provider panel
     * parameters loaded in init.
     */
    val timeLineSeperated: MutableLiveData<Boolean> = MutableLiveData()
    val timelineLeftMask: MutableLiveData<String> = MutableLiveData()
    val timelineRightMask: MutableLiveData<String> = MutableLiveData()
    val directNumberInputAlphaMask: MutableLiveData<String> = MutableLiveData()
    val zapperMask: MutableLiveData<String> = MutableLiveData()
    val zapperCloseTimeout: MutableLiveData<Int> = MutableLiveData()

    private val mutex = Mutex()

    /**
     * The subscriptions start as soon as the ViewModel is constructed, so the menu can be rebuilt
     * before the UI first reads it.
     */
    init {
        // The emitted device type is ignored; the rebuild reads the current stream content value,
        // and the rights checks read deviceType.value themselves.
        rightsRepository.deviceType
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { updateContextMenuItems(streamingManager.streamContentSubject.value) },
                { Timber.e(it.localizedMessage) }
            )
            .addTo(compositeDisposable)

        // Attach the current recording mapping to the live program before rebuilding the menu
        Observable.combineLatest(
            streamingManager.streamContentSubject,
            recordingRepository.recordingMappingSubject,
            BiFunction { content: StreamingContentType, recMapping ->
                if (content is StreamingContentTypeTv) {
                    // This mutates the program object in place, so later reads of the same content
                    // see the mapping; combineLatest emits only after both subjects have produced
                    // a value.
                    content.program?.recordingMapping = recMapping
                }
                // The same content instance is passed on; Off and recording content go through
                // unchanged.
                content
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { updateContextMenuItems(it) },
                { Timber.e(it) }
            )
            .addTo(compositeDisposable)

        // A timeshift change decides whether the ToLive entry appears.
        streamingManager.isPlayingInTimeShift()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { updateContextMenuItems(streamingManager.streamContentSubject.value) },
                { Timber.e(it) }
            )
            .addTo(compositeDisposable)

        // A play-state change switches the entry between Pause and Play.
        streamingManager.isPlaying()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { updateContextMenuItems(streamingManager.streamContentSubject.value) },
                { Timber.e(it) }
            )
            .addTo(compositeDisposable)

        // This callback takes a value and an error, and it does not switch to the main thread,
        // which is why every field is set with postValue.
        providerRepository.getProviderParams().subscribe { it, e ->
            if (it != null) {
                // A null panel takes the run branch, which resets all four masks to empty strings.
                it.panel?.let { panel ->
                    directNumberInputAlphaMask.postValue("")

                    // Posted even when the panel value is null, so observers may receive null.
                    timeLineSeperated.postValue(panel.timelineSeperated)
                    zapperCloseTimeout.postValue(panel.zapperCloseTimeout)
                    // The timeline masks are written only when the flag is exactly true; otherwise
                    // they keep whatever they held before, which is unset on first load.
                    if (panel.timelineSeperated == true) {
                        timelineLeftMask.postValue("${panel.timelineLeftMask}")
                        timelineRightMask.postValue("${panel.timelineRightMask}")
                    }
                    zapperMask.postValue("${panel.zapperMask}")
                } ?: run {
                    timelineLeftMask.postValue("")
                    timelineRightMask.postValue("")
                    zapperMask.postValue("")
                    directNumberInputAlphaMask.postValue("")
                }
            }

            // Only logged; the masks keep their previous values when loading fails.
            e?.let { Timber.e(e) }
        }.addTo(compositeDisposable)
    }

    /**
     * Uses postValue, so observers see the type on a later main-thread pass, not synchronously.
     */
    fun clickedContextMenuItem(contextMenuType: ContextMenuType) = clickedContextMenuItem.postValue(contextMenuType)

    /**
     * text is a var, but the menu rebuild always creates new items rather than editing existing
     * ones.
     */
    data class ContextMenuItem(
        var text: String,
        val contextMenuType: ContextMenuType
    )

    enum class ContextMenuType {
        Home, ProgramDetails, ProgramList, ChannelList, ToLive, ToStart, PreviousChannel, Record, DeleteRecording, Play, Pause, Settings, Stop
    }

    /**
     * Home is always first, and each later block appends only when its condition holds. Example:
     * live TV with timeshift allowed, playing, in timeshift, a different previous channel, an
     * unrecorded program with recording allowed gives Home, Details, Program list, Channels,
     * Pause, ToLive, ToStart, PreviousChannel, Record, Settings.
     */
    private fun updateContextMenuItems(contentType: StreamingContentType?) {
        contextMenuItems.clear()
        contextMenuItems.add(
            ContextMenuItem(
                Localization.get(Label.txt_contextmenu_mainmenu),
                ContextMenuType.Home
            )
        )
        // Null content leaves a menu with only Home.
        if (contentType != null) {
            // Recordings get details with the PVR label; live TV gets details with the EPG label
            // plus the program and channel lists.
            val contentTypeRecording = contentType is StreamingContentTypeRecording
            if (contentTypeRecording) {
                contextMenuItems.add(
                    ContextMenuItem(
                        Localization.get(
                            Label.txt_contextmenu_details_pvr
                        ), ContextMenuType.ProgramDetails
                    )
                )
            } else if (contentType is StreamingContentTypeTv) {
                contextMenuItems.add(
                    ContextMenuItem(
                        Localization.get(
                            Label.txt_contextmenu_details_epg
                        ), ContextMenuType.ProgramDetails
                    )
                )
                contextMenuItems.add(
                    ContextMenuItem(
                        Localization.get(
                            Label.txt_contextmenu_program
                        ), ContextMenuType.ProgramList
                    )
                )
                contextMenuItems.add(
                    ContextMenuItem(
                        Localization.get(
                            Label.txt_contextmenu_channels
                        ), ContextMenuType.ChannelList
                    )
                )
            }

            val contentTypeTv = contentType is StreamingContentTypeTv
            // The program is the EPG entry for live TV or the recording itself for recorded
            // content; for any other content type it is null.
            val program = when {
                contentTypeTv -> contentType.program
                contentTypeRecording -> contentType.recording
                else -> null
            }
            // The default true is only read inside the TV and recording branches, which both
            // overwrite it first.
            var showProgramCommands = true
            // The same channel is used for the rights checks and for the previous-channel
            // comparison below.
            val channel = contentType.getChannelData()
            if (contentTypeTv) {
                // When the device type subject has no value yet, MobileOtt is assumed for the
                // rights checks.
                val watchTimeShiftAllowed = Util.isWatchingTimeShiftAllowed(
                    channel = channel,
                    program = program,
                    deviceType = rightsRepository.deviceType.value ?: DeviceType.MobileOtt,
                    context = getApplication<Application>().applicationContext
                )
                val watchInstantRestartAllowed = Util.isInstantRestartAllowed(
                    channel = channel,
                    program = program,
                    deviceType = rightsRepository.deviceType.value ?: DeviceType.MobileOtt,
                    context = getApplication<Application>().applicationContext
                )
                // Either right alone is enough. Example: timeshift false and instant restart true
                // still shows Pause or Play and ToStart.
                showProgramCommands = watchTimeShiftAllowed || watchInstantRestartAllowed
                if (showProgramCommands) {
                    // Only an explicit true shows Pause; false or a missing value shows Play with
                    // the resume label.
                    if (streamingManager.isPlaying().value == true) {
                        contextMenuItems.add(
                            ContextMenuItem(
                                Localization.get(
                                    Label.txt_streaming_pause
                                ), ContextMenuType.Pause
                            )
                        )
                    } else {
                        contextMenuItems.add(
                            ContextMenuItem(
                                Localization.get(
                                    Label.txt_streaming_resume
                                ), ContextMenuType.Play
                            )
                        )
                    }
                }

                // ToLive depends only on the timeshift state, not on the rights computed above.
                if (streamingManager.isPlayingInTimeShift().value == true) {
                    contextMenuItems.add(
                        ContextMenuItem(
                            Localization.get(
                                Label.txt_contextmenu_livetv
                            ), ContextMenuType.ToLive
                        )
                    )
                }
                if (showProgramCommands) {
                    contextMenuItems.add(
                        ContextMenuItem(
                            Localization.get(
                                Label.txt_contextmenu_start_from_scratch
                            ), ContextMenuType.ToStart
                        )
                    )
                }
            } else if (contentTypeRecording) {
                // The cast holds because, for recording content, program was taken from
                // contentType.recording.
                showProgramCommands = Util.isWatchingAllowed(
                    channel = channel,
                    program = program as Recording,
                    deviceType = rightsRepository.deviceType.value ?: DeviceType.MobileOtt
                )
                if (showProgramCommands) {
                    if (streamingManager.isPlaying().value == true) {
                        contextMenuItems.add(
                            ContextMenuItem(
                                Localization.get(
                                    Label.txt_streaming_pause
                                ), ContextMenuType.Pause
                            )
                        )
                    } else {
                        contextMenuItems.add(
                            ContextMenuItem(
                                Localization.get(
                                    Label.txt_streaming_resume
                                ), ContextMenuType.Play
                            )
                        )
                    }
                    contextMenuItems.add(
                        ContextMenuItem(
                            Localization.get(
                                Label.txt_contextmenu_start_from_scratch
                            ), ContextMenuType.ToStart
                        )
                    )
                }

                // Stop is added for every recording, whether or not watching is allowed.
                contextMenuItems.add(
                    ContextMenuItem(
                        Localization.get(
                            Label.txt_contextmenu_stop_playback
                        ), ContextMenuType.Stop
                    )
                )
            }
            // A previous channel is offered only when one exists and differs from the current
            // channel; with a null current channel any stored previous channel qualifies.
            if (streamingManager.previousChannel != null && streamingManager.previousChannel != channel) {
                contextMenuItems.add(
                    ContextMenuItem(
                        Localization.get(
                            Label.txt_contextmenu_switch_to_last_stream
                        ), ContextMenuType.PreviousChannel
                    )
                )
            }

            if (contentTypeTv) {
                // Record needs recording type None and allowed recording rights; a null program
                // fails the comparison, so no Record entry is added.
                if (program?.recordingType == ProgramEntry.Epg.RecordingType.None) {
                    if (Util.isProgramRecordingAllowed(
                            channel = channel,
                            program = program,
                            deviceType = rightsRepository.deviceType.value ?: DeviceType.MobileOtt,
                            context = getApplication<Application>().applicationContext
                        )
                    ) {
                        contextMenuItems.add(
                            ContextMenuItem(
                                Localization.get(
                                    Label.txt_record
                                ), ContextMenuType.Record
                            )
                        )
                    }
                }
            } else if (contentTypeRecording) {
                // DeleteRecording is added for every recording without a rights check.
                contextMenuItems.add(
                    ContextMenuItem(
                        Localization.get(
                            Label.txt_contextmenu_pvr_delete
                        ), ContextMenuType.DeleteRecording
                    )
                )
            }

            // Off content gets no Settings entry, so its menu is at most Home and PreviousChannel.
            if (contentType !is StreamingContentTypeOff) {
                contextMenuItems.add(
                    ContextMenuItem(
                        Localization.get(
                            Label.txt_contextmenu_stream_settings
                        ), ContextMenuType.Settings
                    )
                )
            }
        }
    }

    /**
     * Does nothing when no previous channel is stored.
     */
    fun startPreviousChannel() {
        streamingManager.previousChannel?.let {
            streamingManager.startChannelAction(it, isPreviousChannel = true)
        }
    }

    fun watchTVWithFirstChannel() {
        streamingManager.startChannelActionWithSpecificChannel()
    }

    fun watchChannel(
        channel: ChannelData,
        program: ProgramEntry.Epg?,
        deviceType: DeviceType?
    ) {
        // The parent channel is used only when the channel has a parent, the program has a parent
        // program, a device type is known, and live rights on the parent pair come back ALLOWED.
        // Any other case starts the given channel. Example: parents present but rights not ALLOWED
        // starts the child channel.
        if (channel.parentChannel != null && program?.parentProgram != null && deviceType != null) {
            val rights = Util.getWatchingLiveRights(
                channel = channel.parentChannel,
                program = program?.parentProgram,
                deviceType = deviceType,
                context = getApplication<Application>().applicationContext
            )
            if (rights == Right.ALLOWED) {
                streamingManager.startChannelAction(channel.parentChannel!!)
            } else {
                streamingManager.startChannelAction(channel)
            }
        } else {
            streamingManager.startChannelAction(channel)
        }
    }

    /**
     * Unlike watchChannel there is no rights check; having both parents is enough to switch to the
     * parent pair.
     */
    fun watchProgram(
        channel: ChannelData,
        entry: ProgramEntry.Epg
    ) {
        if (channel.parentChannel != null && entry.parentProgram != null) {
            streamingManager.startProgramAction(channel.parentChannel!!, entry.parentProgram!!)
        } else {
            streamingManager.startProgramAction(channel, entry)
        }
    }

    /**
     * Passes fromTimeshift as false, so playback is requested without the timeshift flag.
     */
    fun startRecordingFromBeginning(recording: Recording) {
        streamingManager.startRecordingAction(
            recording = recording,
            fromTimeshift = false
        )
    }

    /**
     * Uses the same rule as addSeriesRecording: both parents present means the message box is
     * built for the parent pair.
     */
    fun addRecording(
        channel: ChannelData,
        epgEntry: ProgramEntry.Epg
    ) {
        if (channel.parentChannel != null && epgEntry.parentProgram != null) {
            recordingRepository.pushMessageBoxAddRecording(channel.parentChannel!!, epgEntry.parentProgram!!)
        } else {
            recordingRepository.pushMessageBoxAddRecording(channel, epgEntry)
        }
    }

    fun addSeriesRecording(
        channel: ChannelData,
        entry: ProgramEntry.Epg
    ) {
        // With both parents present, the series box is pushed for the parent pair. Otherwise it
        // is pushed for the given channel and entry.
        if (channel.parentChannel != null && entry.parentProgram != null) {
            recordingRepository.pushMessageBoxSeriesEpisode(channel.parentChannel!!, entry.parentProgram!!)
        } else {
            recordingRepository.pushMessageBoxSeriesEpisode(channel, entry)
        }
    }

    /**
     * Only pushes a confirmation message box; the deletion itself is left to the repository's
     * handling of it.
     */
    fun deleteRecording(recording: Recording) {
        recordingRepository.pushMessageBoxDeleteRecording(recording)
    }

    /**
     * The action defaults to a no-op and is handed to the repository's message box unchanged.
     */
    fun deleteRecording(
        programEntry: ProgramEntry.Epg,
        action: () -> Unit = {}
    ) {
        recordingRepository.pushMessageBoxDeleteRecording(programEntry, action)
    }

    /**
     * Asks the TV UI to open the option panel in the stream by emitting a command onto the UI
     * command subject.
     */
    fun startOptionButtonAction() {
        uiManager.tvUiCommandSubject.onNext(UiCommandReceiver.Companion.Command.ShowOptionPanelInStream(92001))
    }

    /**
     * Offers single, series or cancel. Single calls addRecording and series calls
     * addSeriesRecording, so both keep the parent-pair rule. Cancel has a null action. The message
     * text embeds the program name.
     */
    fun showSingleOrSeriesMessagebox(
        channel: ChannelData,
        program: ProgramEntry.Epg
    ) {
        val model = MessageBoxModel(
            Localization.get(Label.txt_messagebox_title_recording),
            Localization.get(
                Label.txt_program_part_of_series_v2,
                program.name
            ),
            MessageBoxModel.Companion.Orientation.HORIZONTAL,
            listOf(
                MessageBoxModel.ActionData(
                    { addRecording(channel, program) },
                    Localization.get(
                        Label.txt_single
                    ), true
                ),
                MessageBoxModel.ActionData(
                    { addSeriesRecording(channel, program) },
                    Localization.get(
                        Label.txt_series
                    ), true
                ),
                MessageBoxModel.ActionData(
                    null,
                    Localization.get(
                        Label.txt_cancel
                    ), true
                )
            )
        )
        // Displaying the box is left to whoever observes the message box subject.
        uiManager.messageBoxSubject.onNext(model)
    }

    /**
     * clear disposes every subscription from init, so no menu rebuild or mask update runs after
     * this point.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * Always posts PVR; VOD is never sent from this class.
     */
    fun stopStreaming() {
        stopStreamingEvent.postValue(StopStreamingType.PVR)
    }

    companion object {
        /**
         * Directions and the centre key, typed for menuClick.
         */
        enum class ContextClick {
            LEFT, RIGHT, UP, DOWN, CENTER
        }

        enum class StopStreamingType {
            PVR, VOD
        }
    }
}
