/*
 * Four menu kinds: video, audio, subtitles and sleep timer.
 */
package com.obteria.tvfellow.player

enum class MenuType{
    Video,
    Audio,
    Subtitles,
    Sleeptimer
}
