/*
 * Asks the user to confirm deleting an active series schedule for an EPG program. The delete
 * request is built first and handed, together with the question and the follow-up action, to the
 * repository's message box helper.
 */
package com.obteria.com.vanek_core.model.recording

import com.obteria.com.vanek_core.infrastructure.RecordingsService
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel

internal class IsActiveSeriesScheduleAction(private val programEntry: ProgramEntry.Epg,
                               private val repository: RecordingRepository,
                               private val channelName: String?,
                               private val seriesId: Int?,
                               private val programName: String?,
                               private val action: () -> Any) : () -> Unit {
    override fun invoke() {
        // For any other entry nothing is shown and action is not passed on.
        if (programEntry.isActiveSeriesSchedule) {
            // The label gets the program name and a single space as its two format arguments.
            val question = getLabel(repository.app, Label.txt_remove_seriesrecordingjob_v2, programEntry.name, " ")
            // A null channel name or series id goes into the request as "" or 0.
            val task = repository.apiService.deleteRecordingSeriesSchedule(RecordingsService.RecordingSeriesSchedule(channelName
                    ?: "", seriesId ?: 0))

            repository.pushMessageBoxDeleteSeriesScheduleRecording(question, task, programName ?: "", action)
        }
    }
}
