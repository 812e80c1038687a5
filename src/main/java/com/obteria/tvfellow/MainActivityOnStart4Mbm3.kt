package com.obteria.tvfellow

/**
 * Action that does nothing when invoked, used where a callback is required.
 */
object MainActivityOnStart4Mbm3 : Function0<Unit> {
    override fun invoke() {
    }
}
