/*
 * Asks the streaming manager to start the next program when a value arrives, and ignores the value
 * itself. The live and instant-restart flags come from the content only when it is a
 * StreamingContentTypeTv; any other content type passes false for both. The third flag is true
 * only for INJECT_NEXT_EPG_EVENT.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.utils.StreamCompletedEvent

internal class StartNextProgramHandler(
    private val streamContent: StreamingContentType,
    private val viewModel: PlayerViewModel,
    private val completedEvent: StreamCompletedEvent
) : (Long?) -> Unit {
    override fun invoke(l: Long?) {
        val isLive = if (streamContent is StreamingContentTypeTv) streamContent.live
        else false
        val isInstantRestart = if (streamContent is StreamingContentTypeTv) streamContent.instantRestart
        else false

        viewModel.streamingManager.startNextProgramAction(
            isLive, isInstantRestart,
            completedEvent == StreamCompletedEvent.INJECT_NEXT_EPG_EVENT)
    }
}
