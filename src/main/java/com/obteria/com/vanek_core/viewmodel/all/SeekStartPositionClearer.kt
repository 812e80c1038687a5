/*
 * Ignores the emitted Long and pushes an empty SeekPositionDate into the view model's
 * seekPositionDate stream as well.
 */
package com.obteria.com.vanek_core.viewmodel.all

internal class SeekStartPositionClearer(private val viewModel: PlayerViewModel) : (Long) -> Unit {
    override fun invoke(it: Long) {
        viewModel.seekPositionDate.onNext(SeekPositionDate(null))
    }
}
