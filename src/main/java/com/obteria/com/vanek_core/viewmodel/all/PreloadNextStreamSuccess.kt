/*
 * Stores a loaded next program on an existing TV stream content object, which is changed in place,
 * so any holder of that object sees the new next program.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv

import kotlin.jvm.internal.Ref

import timber.log.Timber

internal class PreloadNextStreamSuccess(private val isFallbackProgram: Ref.BooleanRef,
                                        private val tvContent: StreamingContentTypeTv) : Function1<ProgramEntry.Epg, Unit> {
    override fun invoke(program: ProgramEntry.Epg) {
        // The fallback flag is read from a shared Ref when this runs, so a change made after
        // construction still counts.
        if (!isFallbackProgram.element) {
            tvContent.nextProgram = program
        } else {
            //For a fallback program, prefer the program's fallback EPG when it has one.
            tvContent.nextProgram = program.fallbackEPG ?: program
        }
        Timber.e("Load next program in STreamingContentTypeTV entry = ${program.name}")
    }
}
