package com.obteria.com.vanek_core.model.streaming

/**
 * One choice of the player's asset menu: isPlayingIndex marks what plays now, isSelectedIndex
 * what the user picked before the choice is committed.
 */
interface AssetSelection {
    val id: Int
    var isPlayingIndex: Boolean
    var isSelectedIndex: Boolean
}
