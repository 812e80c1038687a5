/*
 * Shows a bottom sheet of actions for a program or a recording: watch, resume, go to channel,
 * record, series record, delete and details. The constructor builds everything at once. It
 * inflates the data-bound layout, binds a ContextActionVisibility made from whichever source was
 * given, and sets the accent colours and the label text for every button. Callers then pass a
 * ClickListener through setOnclickListener, which gives it to the binding. onStart forces the
 * sheet fully open.
 */
package com.obteria.tvfellow.ui_extension

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.ContextActionVisibility
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.ProgramContextViewBinding

/**
 * channelData is required but may be null. The other sources default to null and deviceType
 * defaults to MobileOtt, so callers pass only what they have.
 */
class ProgramContextActionDialog(context: Context, private val channelData: ChannelData?, private val programEntry: ProgramEntry? = null, private val programNow: ProgramEntry.Epg? = null, private val recording: Recording? = null, private val deviceType: DeviceType = DeviceType.MobileOtt) : BottomSheetDialog(context) {
    /**
     * createDialog assigns this from init, so it is set before setOnclickListener or onStart can
     * run.
     */
    private lateinit var sheetDialogBinding: ProgramContextViewBinding
    init {
        createDialog()
    }
    /**
     * One callback for each action button in the sheet, each given a View.
     */
    interface ClickListener {
        fun watchClicked(view: View)
        fun resumeClicked(view: View)
        fun watchChannelClicked(view: View)
        fun recordClicked(view: View)
        fun seriesRecordClicked(view: View)
        fun deleteClicked(view: View)
        fun detailsClicked(view: View)
    }

    /**
     * Goes through the generated binding setter, so a second call replaces the earlier listener.
     */
    fun setOnclickListener(listener: ClickListener) {
        sheetDialogBinding.setClickListener(listener)
    }

    private fun createDialog() {
        sheetDialogBinding = DataBindingUtil.inflate(layoutInflater, com.obteria.tvfellow.R.layout.program_context_view, null, false)
        // The recording form is used only when programEntry is null and recording is not. For
        // example, programEntry null with a recording picks this branch. An entry plus a
        // recording, or both null, take the program form, which never sees the recording.
        val visibility = if (programEntry == null && recording != null) {
            ContextActionVisibility(
                recording,
                channelData,
                deviceType,
                context = context
            )
        } else
            ContextActionVisibility(
                programEntry,
                programNow,
                channelData,
                deviceType,
                context =  context
            )

        sheetDialogBinding.actionVisibility = visibility
        setContentView(sheetDialogBinding.root)
        sheetDialogBinding.root.setBackgroundColor(ColorManager.windowBackground())

        // All seven action buttons get the same accent tint and accent text colour. The
        // no-permissions text is left out and keeps its layout colours.
        for (button in listOf(
            sheetDialogBinding.textViewDelete,
            sheetDialogBinding.textViewDetails,
            sheetDialogBinding.textViewRecord,
            sheetDialogBinding.textViewSeriesRecord,
            sheetDialogBinding.textViewWatch,
            sheetDialogBinding.textViewWatchChannel,
            sheetDialogBinding.textViewResume
        )) {
            button.backgroundTintList = ColorStateList.valueOf(ColorManager.accent())
            button.setTextColor(ColorManager.accentText())
        }

        sheetDialogBinding.textViewWatch.text = getLabel(context, Label.txt_watch)
        sheetDialogBinding.textViewResume.text = getLabel(context, Label.txt_streaming_resume)
        sheetDialogBinding.textViewWatchChannel.text = getLabel(context, Label.txt_to_channel)
        sheetDialogBinding.textViewRecord.text = getLabel(context, Label.txt_record)
        sheetDialogBinding.textViewSeriesRecord.text = getLabel(context, Label.txt_record_series)
        sheetDialogBinding.textViewDelete.text = getLabel(context, Label.txt_pvr_delete_button)
        sheetDialogBinding.textViewDetails.text = getLabel(context, Label.txt_menu_detailview)
        // The notice's text is set here whether or not the bound visibility shows it.
        sheetDialogBinding.channelNoPermissionsText.text = getLabel(context, Label.txt_channel_no_permissions)
    }

    override fun onStart() {
        super.onStart()
        // The cast assumes the root already has a parent, which setContentView in createDialog
        // provides.
        val parent = sheetDialogBinding.root.parent as View
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
        // Always open the bottom sheet fully expanded
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

}
