/*
 * Decides whether the channel chosen by ChannelListHandler may be watched live now, then either
 * starts it on the manager or publishes an error message box to the UI. It reads the channel from
 * the shared Ref, so the Ref must already hold a channel when this runs.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.Util

import kotlin.jvm.internal.Ref

internal class ChannelProgramsHandler(
        private val channelToStart: Ref.ObjectRef<ChannelData>,
        private val manager: StreamingManager
) : Function1<List<ProgramEntry>, Unit> {
    override fun invoke(programs: List<ProgramEntry>) {
        // The current program is the entry whose channel equals the channel's system name; if none
        // matches, null goes to the rights check.
        val program = programs.find { it.channel == channelToStart.element!!.systemName }
        val isWatchingLiveAllowed = Util.isWatchingLiveAllowed(channelToStart.element!!, program,
                manager.rightsRepository.deviceType.value ?: DeviceType.MobileOtt, manager.app.applicationContext)
        if (isWatchingLiveAllowed) {
            // isAlreadyProofed is passed as true because the live check has just passed here.
            manager.startChannelAction(channelToStart.element!!, isAlreadyProofed = true)
        } else {
            val actionMessageBoxModel = MessageBoxModel(
                    manager.app.getLabel(Label.txt_error),
                    manager.app.getLabel(Label.txt_replay_messagebox_program_not_available_withintime),
                    MessageBoxModel.Companion.Orientation.HORIZONTAL,
                    listOf(MessageBoxModel.ActionData(null, manager.app.getLabel(Label.txt_ok), true)),
                    false)
            manager.uiManager.messageBoxSubject.onNext(actionMessageBoxModel)
        }
    }
}
