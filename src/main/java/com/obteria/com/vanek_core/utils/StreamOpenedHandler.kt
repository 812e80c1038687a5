/*
 * Runs when stream content opens. For TV content, it sends the program's start and a window end to
 * the player as X-Stream-Start and X-Stream-End headers, formatted by the owner, and then sets the
 * owner's fields to null. For any content type, a sleep timer that is set to stop after the
 * program is reset to the first option and playback pauses.
 */
package com.obteria.com.vanek_core.utils

import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import java.util.Date
import timber.log.Timber

internal class StreamOpenedHandler(private val customPlayer: CustomPlayer) :
    (StreamingContentType) -> Unit {
    override fun invoke(type: StreamingContentType) {
        (type as? StreamingContentTypeTv)?.also { tvContent ->
            val currentProgramStartDate = tvContent.program?.actualStartDate

            val xStreamWindow = Date().apply {
                // The window ends one hour (3600000 ms) after the program's end date; for example,
                // an end at 21:00 gives 22:00. Without an end date, it uses the current time.
                time = tvContent.program?.endDate?.let { it.time + 3600000 } ?: Date().time//3600sec 1hour
            }

            with(customPlayer) {

                // A program with no actual start date leaves xStreamStart null, and that null is
                // passed to the X-Stream-Start header unchanged.
                xStreamStart = currentProgramStartDate?.let { getServerDateFormat(it) }
                xStreamEnd = getServerDateFormat(xStreamWindow)

                Timber.e("updateContentPlaylist, nextContent name = ${tvContent.program?.name}, infinitePlaylistStartOffset = ${infinitePlaylistStartOffset.value}, xStreamStart= $xStreamStart, xStreamEnd = $xStreamEnd")

                voPlayer?.setHTTPHeader("X-Stream-Start", xStreamStart)
                voPlayer?.setHTTPHeader("X-Stream-End", xStreamEnd)

                xStreamStart = null
                xStreamEnd = null
            }
        }

        val selectedSleeptimerOption = customPlayer.selectedSleeptimerOption.value
        selectedSleeptimerOption?.also { option ->
            if (option.sleepAfterProgram) {
                customPlayer.selectSleeptimer(customPlayer.sleeptimerOptions.first().id)
                customPlayer.voPlayer?.pause()
            }
        }
    }
}
