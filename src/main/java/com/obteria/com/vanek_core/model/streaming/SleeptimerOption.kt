/*
 * Describes one sleep timer choice as an AssetSelection whose playing and selected flags can be
 * changed in place.
 */
package com.obteria.com.vanek_core.model.streaming

import java.util.concurrent.TimeUnit

/**
 * An option built with only sleepAfterProgram set has a null timerDuration and timeUnit.
 */
data class SleeptimerOption(override val id: Int,
                            override var isPlayingIndex: Boolean,
                            override var isSelectedIndex: Boolean,
                            var description: String = "",
                            val timerDuration: Long? = null,
                            val timeUnit: TimeUnit?=null,
                            val sleepAfterProgram: Boolean = false):AssetSelection {
}
