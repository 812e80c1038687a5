/*
 * Restarts the allowed program at the seekbar's current position, measured from the seekbar's
 * minimum date.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.utils.StreamingSeekbar

import kotlin.jvm.internal.Ref

internal class RetryStartProgram(
        private val seekbarData: StreamingSeekbar,
        private val viewModel: PlayerViewModel,
        private val allowedProgram: Ref.ObjectRef<PlayerViewModel.AllowedProgram>
) : () -> Unit {
    override fun invoke() {
        // Offset in milliseconds from the seekbar minimum; a minimum of 10:00 and a position of
        // 10:05 give 300000.
        val programOffset = seekbarData.positionDate.millis - seekbarData.minDate.millis
        // The program is read from the shared ref when the callback runs, so a value written after
        // construction is used.
        viewModel.startProgramOnSeek(allowedProgram.element, programOffset, null, true)
    }
}
