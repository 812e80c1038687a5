/*
 * Pushes a SeekPositionDate holding null into the view model's seekPositionDate stream, which is
 * the kind of value SeekDatePresenceFilter rejects.
 */
package com.obteria.com.vanek_core.viewmodel.all

internal class ResetPositionDateAction(private val viewModel: PlayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.seekPositionDate.onNext(SeekPositionDate(null))
    }
}
