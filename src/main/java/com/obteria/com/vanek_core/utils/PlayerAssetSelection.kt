package com.obteria.com.vanek_core.utils

/**
 * Choosing the tracks and the sleep timer of a player: select marks a choice, commitSelection
 * applies the marked ones, clearSelection drops them.
 */
interface PlayerAssetSelection {
    fun selectVideo(index: Int)
    fun selectAudio(index: Int)
    fun selectSubtitle(index: Int)
    fun selectSleeptimer(id: Int)
    fun commitSelection()
    fun clearSelection()
}
