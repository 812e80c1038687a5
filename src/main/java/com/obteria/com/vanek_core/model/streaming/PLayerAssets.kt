/*
 * Bundles video, audio and subtitle track lists with an optional, reassignable list of sleep timer
 * choices.
 */
package com.obteria.com.vanek_core.model.streaming

data class PLayerAssets(val videos: List<Video>,
                        val audio: List<Audio>,
                        val subtitles: List<Subtitle>,
                        var sleeptimerOptions: List<SleeptimerOption>? = null) {
}
