package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.utils.StreamingSeekbar
import com.obteria.com.vanek_core.utils.toDateTime

private class StartProgramAction(
        private val seekbar: StreamingSeekbar,
        private val allowedProgram: PlayerViewModel.AllowedProgram,
        private val viewModel: PlayerViewModel
) : () -> Unit {
    override fun invoke() {
        // Milliseconds from the program's actual start to the seekbar position; negative if the
        // position lies before that start.
        val programOffset = seekbar.positionDate.millis - allowedProgram.program.actualStartDate.toDateTime().millis
        // The flag is set before startProgramOnSeek runs.
        viewModel.switchedStreamDuringPlayback = true
        viewModel.startProgramOnSeek(allowedProgram, programOffset, viewModel.streamingManager.serverDateTime)
    }
}
