/*
 * Each interval tick, whatever its value, makes the manager preload the next stream.
 */
package com.obteria.com.vanek_core.viewmodel.all

internal class StreamingManagerTick(private val manager: StreamingManager) : Function1<Long, Unit> {
    override fun invoke(it: Long) {
        manager.preLoadNextStream()
    }
}
