/*
 * Decides, for one program or one recording, whether each context action button is View.VISIBLE or
 * View.GONE. A caller builds it with either constructor and then reads the visibility methods. A
 * recording switches most checks onto recording rules and hides the record and live actions.
 * Rights come from Util checks that take the channel, the device type and usually the context. The
 * show flags let a caller hide a button that the rights would allow.
 */
package com.obteria.com.vanek_core.utils

import android.content.Context
import android.view.View
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.rights.DeviceType

class ContextActionVisibility {
    private var programEntry: ProgramEntry? = null
    private var programNow: ProgramEntry.Epg? = null
    private var channelData: ChannelData? = null
    private var deviceType: DeviceType = DeviceType.MobileOtt
    /**
     * Each show flag can only hide a button: it is ANDed with the rights checks and never makes a
     * button visible on its own.
     */
    private var showWatch = true
    private var showWatchChannel = true
    private var showRecord = true
    private var showDetails = true
    private lateinit var context : Context
    private var recording: Recording? = null
    constructor(
        programEntry: ProgramEntry?,
        programNow: ProgramEntry.Epg?,
        channelData: ChannelData?,
        deviceType: DeviceType,
        showWatch: Boolean = true,
        showWatchChannel: Boolean = true,
        showRecord: Boolean = true,
        showDetails: Boolean = true,
        context : Context
    ) {
        this.programEntry = programEntry
        this.programNow = programNow
        this.channelData = channelData
        this.deviceType = deviceType
        this.showWatch = showWatch
        this.showWatchChannel = showWatchChannel
        this.showRecord = showRecord
        this.showDetails = showDetails
        this.context = context
    }

    /**
     * Leaves programEntry and programNow null. With a non-null recording, record, series and
     * watch-channel are therefore hidden, while delete shows.
     */
    constructor(recording: Recording?,
                channelData: ChannelData?,
                deviceType: DeviceType,
                showWatch: Boolean = true,
                showWatchChannel: Boolean = true,
                showRecord: Boolean = true,
                showDetails: Boolean = true,
                context : Context) {
        this.recording = recording
        this.channelData = channelData
        this.deviceType = deviceType
        this.showWatch = showWatch
        this.showWatchChannel = showWatchChannel
        this.showRecord = showRecord
        this.showDetails = showDetails
        this.context = context
    }

    fun recordButtonVisibility(): Int {
        // A missing program or epg makes the recordingType comparison false, so the button hides.
        // Otherwise it needs recordingType None, the Util rights check and showRecord.
        return if (recording != null) View.GONE
        else if (programEntry?.epg?.recordingType == ProgramEntry.Epg.RecordingType.None && Util.isProgramRecordingAllowed(channelData, programEntry, deviceType, context) && showRecord) View.VISIBLE
        else View.GONE
    }

    fun recordingSeriesButtonVisibility(): Int {
        // Same rules as the record button, and the epg must also carry a series.
        return if (recording != null) View.GONE
        else if (programEntry?.epg?.recordingType == ProgramEntry.Epg.RecordingType.None && Util.isProgramSeriesRecordingAllowed(channelData, programEntry, deviceType, context) && showRecord && programEntry?.epg?.series != null) View.VISIBLE
        else View.GONE
    }

    fun detailsButtonVisibility(): Int {
        // && binds before ||, so this reads as (programEntry or recording present) and
        // showDetails.
        return if (programEntry != null && showDetails || recording != null && showDetails) View.VISIBLE else View.GONE
    }

    fun deleteButtonVisibility(): Int {
        // No show flag gates deletion. It shows for a program whose recordingType is anything but
        // None, or for a recording with no program.
        return if (programEntry != null && programEntry?.epg?.recordingType != ProgramEntry.Epg.RecordingType.None || programEntry == null && recording != null) View.VISIBLE else View.GONE
    }

    fun watchButtonVisibility(): Int {
        if (recording != null) {
            return if (Util.isWatchingAllowed(channelData, recording!!, deviceType) && showWatch) View.VISIBLE else View.GONE
        } else {
            if (this.programEntry == null)
                return View.GONE
            // Takes a local copy of the field so the checks below work on a non-null value.
            val programEntry = this.programEntry!!
            val isInstantRestartAllowed =
                Util.isInstantRestartAllowed(this.channelData, programEntry, this.deviceType,context)
            val isWatchingTimeShiftAllowed =
                Util.isWatchingTimeShiftAllowed(this.channelData, programEntry, this.deviceType,context)
            // Either timeshift or instant restart is enough to offer watching the program.
            return if ((isWatchingTimeShiftAllowed || isInstantRestartAllowed) && showWatch) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    fun watchChannelButtonVisibility(): Int {
        // Prefers programNow and falls back to the entry's own epg. The recording constructor
        // never sets programNow.
        return if (recording != null) View.GONE
        else if (Util.isWatchingLiveAllowed(channelData, programNow ?: programEntry?.epg, deviceType,context) && showWatchChannel) View.VISIBLE
        else View.GONE
    }

    fun resumeButtonVisibility(): Int {
        if (recording != null) {
            if (Util.isWatchingAllowed(channelData, recording!!, deviceType)) {
                // paused is the offset into the recording (counted from the epoch). Uses whole
                // seconds, so a pause 10.9 s before the end counts as 10 and stays hidden, while
                // 11 s or more shows resume. A recording with no pause point is never resumable.
                if (recording!!.paused != null && (recording!!.duration * 1000L - recording!!.paused!!.time) / 1000 > 10) return View.VISIBLE //not resumable near the end
            }
        }
        // Without a recording, resume is never shown.
        return View.GONE
    }

    fun channelNoPermissionsTextVisibility(): Int {
        // Recomputes every button and reruns the Util rights checks; && stops at the first visible
        // button. Example: a recording with showDetails false still shows delete, so this text
        // stays GONE.
        return if (recordButtonVisibility() == View.GONE
            && recordingSeriesButtonVisibility() == View.GONE
            && detailsButtonVisibility() == View.GONE
            && deleteButtonVisibility() == View.GONE
            && watchButtonVisibility() == View.GONE
            && watchChannelButtonVisibility() == View.GONE
            && resumeButtonVisibility() == View.GONE ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
