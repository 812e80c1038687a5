package com.obteria.com.vanek_core.viewmodel.all

import kotlin.jvm.internal.Ref

import org.joda.time.DateTime

internal class StartProgramAction(
    private val viewModel: PlayerViewModel,
    private val allowedProgram: PlayerViewModel.AllowedProgram,
    private val millisSeekPosition: Ref.LongRef,
    private val serverDateTime: Ref.ObjectRef<DateTime>
) : () -> Unit {
    /**
     * Both flags are set before startProgramOnSeek runs. The refs are read here, so values written
     * after construction apply.
     */
    override fun invoke() {
        viewModel.switchedStreamDuringPlayback = true
        viewModel.skipFirstSeekPositionDate = true
        viewModel.startProgramOnSeek(allowedProgram, millisSeekPosition.element, serverDateTime.element)
    }
}
