/*
 * A callback that, when invoked, marks the owning CustomPlayer as no longer showing a pause ad.
 */
package com.obteria.com.vanek_core.utils

internal class PauseAdReset(private val owner: CustomPlayer) : () -> Unit {
    override fun invoke() {
        clearPauseAd()
    }

    private fun clearPauseAd() {
        owner.isShowingPauseAd = false
    }
}
