/*
 * Holds three callbacks that start playback of a program. StartProgramAction and
 * StartProgramAtSeekPosition set the view model's playback flags and then call startProgramOnSeek
 * with an offset, either computed from the seekbar or read from a shared ref. StartProgramTask
 * chooses between the regular and the instant-restart stream request, subscribes the next-program
 * Single with the handler that matches, and registers that subscription with the manager's
 * composite disposable. Values held in Ref cells are shared with the caller and read only when a
 * callback runs.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.utils.StreamingSeekbar
import com.obteria.com.vanek_core.utils.toDateTime
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime

internal class StartProgramAction(
        private val seekbar: StreamingSeekbar,
        private val allowedProgram: PlayerViewModel.AllowedProgram,
        private val viewModel: PlayerViewModel
) : () -> Unit {
    override fun invoke() {
        // Offset of the seek position from the program's actual start: a start of 20:00 and a
        // position of 20:10 give 600000 ms. The value is not clamped, so a position before the
        // start yields a negative offset.
        val programOffset = seekbar.positionDate.millis - allowedProgram.program.actualStartDate.toDateTime().millis
        // Set before startProgramOnSeek is called, so the flag is already true during that call.
        viewModel.switchedStreamDuringPlayback = true
        viewModel.startProgramOnSeek(allowedProgram, programOffset, viewModel.streamingManager.serverDateTime)
    }
}

internal class StartProgramAtSeekPosition(
    private val viewModel: PlayerViewModel,
    private val allowedProgram: PlayerViewModel.AllowedProgram,
    private val millisSeekPosition: Ref.LongRef,
    private val serverDateTime: Ref.ObjectRef<DateTime>
) : () -> Unit {
    override fun invoke() {
        viewModel.switchedStreamDuringPlayback = true
        // Also set before the call, together with switchedStreamDuringPlayback.
        viewModel.skipFirstSeekPositionDate = true
        // Both refs are read when the callback runs, not when the object is built.
        viewModel.startProgramOnSeek(allowedProgram, millisSeekPosition.element, serverDateTime.element)
    }
}

internal class StartProgramTask(
        private val instantRestart: Ref.BooleanRef,
        private val manager: StreamingManager,
        private val ch: Ref.ObjectRef<ChannelData>,
        private val program: Ref.ObjectRef<ProgramEntry.Epg>,
        private val loadNextProgram: Single<ProgramEntry.Epg>,
        private val progress: Int,
        private val isAlreadyProofed: Boolean,
        private val additionalAction: () -> Unit
) : Function0<Disposable> {
    /**
     * Returns the subscription's disposable, which is also added to the manager's composite
     * disposable, so either holder can dispose it.
     */
    override fun invoke(): Disposable {
        // The true branch is the regular path taken when instant restart is off; the false branch
        // requests an instant-restart stream.
        return when (!instantRestart.element) {
            true -> {
                // The regular request takes the channel id, the program id as a string and the
                // manager's infinitePlaylist setting.
                val loadStream = manager.apiService.getTvStreamObject(ch.element.id,
                        program.element.id.toString(), manager.infinitePlaylist)
                // Starts empty and is passed to the handler, which shares this cell.
                val reqStreamContent = Ref.ObjectRef<StreamingContentType>()
                loadNextProgram.subscribe(StartProgramEpgHandler(
                        program, reqStreamContent, ch, loadStream, progress, isAlreadyProofed, manager, additionalAction
                )).addTo(manager.compositeDisposable)
            }
            false -> {
                // The instant-restart request takes no playlist setting, and its handler receives
                // neither isAlreadyProofed nor additionalAction.
                val loadStream = manager.apiService.getTvStreamObjectInstantRestart(ch.element.id,
                        program.element.id.toString())
                loadNextProgram.subscribe(InstantRestartHandler(
                        progress, program, manager, ch, loadStream
                )).addTo(manager.compositeDisposable)
            }
        }
    }
}
