package com.obteria.com.vanek_core.model.recording

import android.content.Context
import com.obteria.com.vanek_core.infrastructure.RecordingsService
import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.program.ProgramRepository
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.viewmodel.all.UIManager
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Response
import timber.log.Timber

/**
 * The user's recordings: lists, details, watched time, and adding or deleting them after the
 * user confirmed it in a message box. recordingMappingSubject always holds which EPG entries are
 * recorded; it starts empty and is loaded again after every change.
 */
@Singleton
class RecordingRepository @Inject constructor(
    val app: Context,
    val uiManager: UIManager,
    val apiService: RecordingsService,
    private val programRepository: ProgramRepository
) {
    val recordingMappingSubject: BehaviorSubject<RecordingMapping> = BehaviorSubject.createDefault(RecordingMapping())

    /** (job id, seconds watched) each time the watched time of a recording was stored. */
    val updateRecordingWatchedSeconds: PublishSubject<Pair<Int, Int>> = PublishSubject.create()

    fun loadRecordingMapping() {
        apiService.getRecordingMapping().subscribe({ recordingMappingSubject.onNext(it) }, { Timber.e(it) })
    }

    /** All recordings with jobId -1, else the episodes of that series recording. */
    fun loadRecordingList(jobId: Int): Single<List<Recording>> =
        apiService.getRecordings(seriesJobId = jobId.takeIf { it >= 0 })

    fun loadRecordingSeries() = apiService.getRecordingSeries()

    fun getDetailsForRecording(jobId: Int): Single<ProgramEntry.Epg.Details> = apiService.getRecordingDetails(jobId)

    fun updateWatchedSeconds(jobId: Int, seconds: Int): Single<Response<Void>> =
        apiService.updateWatchedSeconds(jobId, seconds).doOnSuccess { updateRecordingWatchedSeconds.onNext(jobId to seconds) }

    /**
     * Records the entry alone; on a channel with a sub channel whose EPG replaces this entry, the
     * user first picks single or series on the sub channel.
     */
    fun pushMessageBoxAddRecording(channel: ChannelData, entry: ProgramEntry.Epg) {
        if (channel.subChannel != null && entry.fallbackEPG != null) {
            MessageBoxActionFallback(channel, entry, this).invoke()
        } else {
            SingleRecordingAction(this, channel, entry).invoke()
        }
    }

    /** Asks which episodes of the entry's series to record. */
    fun pushMessageBoxSeriesEpisode(channel: ChannelData, entry: ProgramEntry.Epg) {
        SeriesRecordingAction(this, channel, entry).invoke()
    }

    /** For an entry of a series: record it alone or the series? */
    fun pushRecordSingleOrSeriesQuestion(channel: ChannelData, entry: ProgramEntry.Epg) {
        uiManager.messageBoxSubject.onNext(MessageBoxModel(
            getLabel(app, Label.txt_messagebox_title_recording),
            getLabel(app, Label.txt_program_part_of_series_v2, entry.name),
            MessageBoxModel.Companion.Orientation.HORIZONTAL,
            listOf(
                MessageBoxModel.ActionData({ pushMessageBoxAddRecording(channel, entry) }, getLabel(app, Label.txt_single), true),
                MessageBoxModel.ActionData({ pushMessageBoxSeriesEpisode(channel, entry) }, getLabel(app, Label.txt_series), true),
                MessageBoxModel.ActionData(null, getLabel(app, Label.txt_cancel), true)
            )))
    }

    fun pushMessageBoxDeleteRecording(recording: Recording) {
        pushDeleteQuestion(recording.name, recording.jobId) {}
    }

    /**
     * Deletes the recording of an EPG entry; an entry whose series is still being recorded asks
     * to end the series schedule instead. action runs once the user confirmed.
     */
    fun pushMessageBoxDeleteRecording(entry: ProgramEntry.Epg, action: () -> Unit = {}) {
        if (entry.isActiveSeriesSchedule) {
            IsActiveSeriesScheduleAction(entry, this, entry.channel?.systemName, entry.seriesId, entry.name, action).invoke()
            return
        }
        val jobId = recordingMappingSubject.value?.entries?.firstOrNull { it.eventId.toULong() == entry.id }?.jobId
            ?: (entry as? Recording)?.jobId ?: return
        pushDeleteQuestion(entry.name, jobId, action)
    }

    internal fun pushMessageBoxDeleteSeriesScheduleRecording(question: String, task: Single<Response<Void>>, programName: String, action: () -> Any) {
        pushConfirmation(question, task.doOnSuccess { Timber.e("series schedule of $programName deleted") }, action)
    }

    internal fun addSingleRecording(channel: ChannelData, entry: ProgramEntry.Epg) {
        record(apiService.addRecording(RecordingsService.RecordingRequest(channel.id, entry.id.toLong())), entry)
    }

    /** Records the series of entry from the episode fromEventId on. */
    internal fun addSeriesRecording(channel: ChannelData, entry: ProgramEntry.Epg, fromEventId: ULong?) {
        record(apiService.addSeriesRecording(RecordingsService.RecordingRequest(channel.id, entry.id.toLong(), fromEventId?.toLong())), entry)
    }

    internal fun requestEpisodes(channel: ChannelData, entry: ProgramEntry.Epg): Single<ProgramEntry.EpisodesProxy> =
        programRepository.getEpisodes(channel.id, entry.id)

    private fun record(request: Single<RecordingsService.RecordingJobId>, entry: ProgramEntry.Epg) {
        request.doOnSuccess { loadRecordingMapping() }
            .subscribe(AddRecordingActionSuccess(this, entry), AddRecordingActionError(this))
    }

    private fun pushDeleteQuestion(name: String?, jobId: Int, action: () -> Any) {
        pushConfirmation(name ?: "", apiService.deleteRecording(jobId), action)
    }

    private fun pushConfirmation(question: String, task: Single<Response<Void>>, action: () -> Any) {
        uiManager.messageBoxSubject.onNext(MessageBoxModel(
            getLabel(app, Label.txt_pvr_delete_button),
            question,
            MessageBoxModel.Companion.Orientation.HORIZONTAL,
            listOf(
                MessageBoxModel.ActionData({
                    task.doOnSuccess { loadRecordingMapping() }
                        .subscribe(ExecuteCallConfirmMessageboxCallback(null, this), AddRecordingActionError(this))
                    action()
                }, getLabel(app, Label.txt_yes)),
                MessageBoxModel.ActionData(null, getLabel(app, Label.txt_cancel), true)
            )))
    }
}
