/*
 * Forwards each call to the action it wraps and adds no behavior of its own.
 */
package com.obteria.com.vanek_core.viewmodel.all

internal class ResetPositionDateDelegate(private val resetPositionDateAction: () -> Unit) : () -> Unit {
    override fun invoke() {
        resetPositionDateAction()
    }
}
