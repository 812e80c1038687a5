/*
 * Takes the result of looking up the program after the one being restarted and publishes an
 * instant-restart TV stream request to the manager. The channel and program come from shared Ref
 * holders that must be filled before this runs. The stream loader Single is passed on as it is,
 * inside the request.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.streaming.StreamObject
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.utils.toDateTime

import io.reactivex.Single

import kotlin.jvm.internal.Ref

import timber.log.Timber

internal class InstantRestartHandler(
        private val progress: Int,
        private val program: Ref.ObjectRef<ProgramEntry.Epg>,
        private val manager: StreamingManager,
        private val ch: Ref.ObjectRef<ChannelData>,
        private val loadStream: Single<StreamObject>
    ) : Function2<ProgramEntry.Epg?, Throwable?, Unit> {

    override fun invoke(nextProgram: ProgramEntry.Epg?, throwable: Throwable?) {
        // program.element is read before any check, so it must already be set; a null element
        // throws before any request is published.
        Timber.e("load instant-restart stream ----------------> progress = $progress, program: startDate = ${program.element.startDate.toDateTime()}, endDate = ${program.element.endDate.toDateTime()}")
        if (nextProgram != null) {
            // progress is forwarded unchanged into the content, together with the instant-restart
            // flag.
            val tvContent = StreamingContentTypeTv(
                    ch.element,
                    program.element,
                    false,
                    loadStream,
                    nextProgram,
                    false,
                    progress,
                    isInstantRestart = true)
            manager.requestedStreamContent.onNext(tvContent)
        }
        // If the lookup fails, the same request is built with a null next program, so the restart
        // is still requested.
        if (throwable != null) {
            val tvContent = StreamingContentTypeTv(
                    ch.element,
                    program.element,
                    false,
                    loadStream,
                    null,
                    false,
                    progress,
                    isInstantRestart = true)
            manager.requestedStreamContent.onNext(tvContent)
        }
    }
}
