/*
 * On each tick, resets the owner's sleep timer to its first option and pauses playback; first()
 * throws if there are no options.
 */
package com.obteria.com.vanek_core.utils

internal class SleeptimerExpiryHandler(private val owner: CustomPlayer) : (Long) -> Unit {
    override fun invoke(tick: Long) {
        owner.selectSleeptimer(owner.sleeptimerOptions.first().id)
        owner.voPlayer?.pause()
    }
}
