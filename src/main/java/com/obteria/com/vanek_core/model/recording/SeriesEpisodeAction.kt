package com.obteria.com.vanek_core.model.recording

import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import kotlin.jvm.internal.Ref

internal class SeriesEpisodeAction(private val channelToRecord: Ref.ObjectRef<ChannelData>,
                                  private val repository: RecordingRepository,
                                  private val programToRecord: Ref.ObjectRef<ProgramEntry.Epg>) : (ProgramEntry.EpisodesProxy) -> Unit {
    /**
     * Options are added in a fixed order: first future episode, current episode, past episodes,
     * then cancel last. An episode without an id gets no option.
     */
    override fun invoke(episodes: ProgramEntry.EpisodesProxy) {
        /** Program is SERIES */
        val actions = ArrayList<MessageBoxModel.ActionData>()
        /** Add option "only future episodes" for the first future episode. */
        episodes.futureProgramEpisodes?.getOrNull(0)?.id?.let { id ->
            actions.add(MessageBoxModel.ActionData(
                    action = { FutureEpisodeAction(repository, channelToRecord, programToRecord, id)() },
                    label = getLabel(repository.app, Label.txt_only_future_episodes)
            ))
        }
        /** Add option "from current episode". */
        episodes.currentEpisode?.id?.let { id ->
            actions.add(MessageBoxModel.ActionData(
                    action = { CurrentEpisodeAction(repository, channelToRecord, programToRecord, id)() },
                    label = getLabel(repository.app, Label.txt_from_current_episode)
            ))
        }
        /** Past records will be available only when streamRecord option is available on channel.
         * Then just get all records from schedule and show them as options to choose.
         **/
        episodes.pastProgramEpisodes?.let { list ->
            if (list.isNotEmpty() && channelToRecord.element.recordTs)
                // Adds one option per past episode, only when the list is non-empty and the
                // channel has recordTs set. channelToRecord.element is read now, while each action
                // receives the refs themselves.
                for (program in list) {
                    actions.add(MessageBoxModel.ActionData(
                            action = { PastEpisodeAction(repository, channelToRecord, programToRecord, program)() },
                            label = if ((program.series?.relay ?: 0) > 0) {
                                // The season label is used only when the relay is above 0, e.g.
                                // relay 2, number 5 fills both placeholders along with the start
                                // date.
                                getLabel(repository.app , Label.txt_pvr_from_season_episode, program.series?.relay?.toString(), program.series?.number?.toString(), program.startDateFormatted)
                            } else {
                                // Without a relay, a missing episode number shows as 0 and is
                                // joined to the start date after a space and a comma.
                                getLabel(repository.app, Label.txt_from_episode) + ' ' + (program.series?.number ?: 0) + ", " + program.startDateFormatted
                            }
                    ))
                }
        }
        // else streamResords false and there are past records avilable but we can't show it to the user.

        /** Last item cancel */
        actions.add(MessageBoxModel.ActionData(action = null, label = getLabel(repository.app, Label.txt_cancel), cancel = true))
        repository.uiManager.messageBoxSubject.onNext(
                MessageBoxModel(getLabel(repository.app, Label.txt_messagebox_title_recording),
                        getLabel(repository.app, Label.txt_record_episodes),
                        MessageBoxModel.Companion.Orientation.VERTICAL,
                        actions
                ))
    }
}
