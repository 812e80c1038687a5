package com.obteria.tvfellow.programoverview

import android.view.View
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.viewmodel.all.SharedProgramViewModel
import com.obteria.com.vanek_core.viewmodel.mobile.ProgramDetailViewModel
import com.obteria.tvfellow.ui_extension.ProgramContextActionDialog
import com.obteria.tvfellow.utils.BaseFragment

/**
 * The context actions of a program in a list: play it or its channel, record it or its series,
 * delete its recording (through programDetailViewModel, which holds the program), or open its
 * detail through the shared program. Every action closes the sheet; resume is for recordings and
 * does nothing here.
 */
internal class ProgramContextActions(
    private val fragment: BaseFragment,
    private val dialog: ProgramContextActionDialog,
    private val channel: ChannelData,
    private val entry: ProgramEntry,
    private val programDetailViewModel: ProgramDetailViewModel,
    private val sharedProgramViewModel: SharedProgramViewModel
) : ProgramContextActionDialog.ClickListener {

    override fun watchClicked(view: View) = done { fragment.requestProgramStream(channel, entry) }

    override fun resumeClicked(view: View) = done {}

    override fun watchChannelClicked(view: View) = done { fragment.requestChannelStream(channel) }

    override fun recordClicked(view: View) = done { entry.epg?.let { programDetailViewModel.addRecording(channel, it) } }

    override fun seriesRecordClicked(view: View) = done { entry.epg?.let { programDetailViewModel.addSeriesRecording(channel, it) } }

    override fun deleteClicked(view: View) = done { programDetailViewModel.deleteRecording() }

    override fun detailsClicked(view: View) = done {
        sharedProgramViewModel.sharedData.value = entry to channel
        fragment.replaceCurrentFragment(ProgramDetailFragment(), true, null)
    }

    private fun done(action: () -> Unit) {
        action()
        dialog.dismiss()
    }
}
