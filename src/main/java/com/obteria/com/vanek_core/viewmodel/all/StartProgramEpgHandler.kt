/*
 * Builds the TV stream request for a program once the program after it has been looked up, stores
 * the request in a shared Ref and publishes it to the manager. Before publishing, the manager
 * receives the content together with the caller's extra action. Success and failure build the same
 * request; they differ only in whether a next program is set.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.streaming.StreamObject
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv

import io.reactivex.Single

import kotlin.jvm.internal.Ref

import timber.log.Timber

internal class StartProgramEpgHandler(
        private val program: Ref.ObjectRef<ProgramEntry.Epg>,
        private val reqStreamContent: Ref.ObjectRef<StreamingContentType>,
        private val ch: Ref.ObjectRef<ChannelData>,
        private val loadStream: Single<StreamObject>,
        private val progress: Int,
        private val isAlreadyProofed: Boolean,
        private val manager: StreamingManager,
        private val additionalAction: () -> Unit
    ) : Function2<ProgramEntry.Epg?, Throwable?, Unit> {

    override fun invoke(nextProgram: ProgramEntry.Epg?, throwable: Throwable?) {
        Timber.e(program.element.id.toString())
        if (nextProgram != null) {
            val tvContent = StreamingContentTypeTv(
                    ch.element,
                    program.element,
                    false,
                    loadStream,
                    nextProgram,
                    false,
                    progress,
                    isAlreadyProofed = isAlreadyProofed)
                    .also { reqStreamContent.element = it }
            // This comes before onNext, so the manager already holds the extra action when
            // subscribers get the content; swapping the two lines would lose that order.
            manager.waitForAdditionalActionExecution(tvContent, additionalAction)
            manager.requestedStreamContent.onNext(tvContent)
        }
        // When the lookup fails, the request is still built, stored and published, only with a
        // null next program.
        if (throwable != null) {
            val tvContent = StreamingContentTypeTv(
                    ch.element,
                    program.element,
                    false,
                    loadStream,
                    null,
                    false,
                    progress,
                    isAlreadyProofed = isAlreadyProofed)
                    .also { reqStreamContent.element = it }
            manager.waitForAdditionalActionExecution(tvContent, additionalAction)
            manager.requestedStreamContent.onNext(tvContent)
        }
    }

}
