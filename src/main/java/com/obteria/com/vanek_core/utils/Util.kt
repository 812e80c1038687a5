package com.obteria.com.vanek_core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.text.format.DateFormat
import com.bumptech.glide.Glide
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.rights.Rights
import java.util.Date
import timber.log.Timber

/**
 * Helpers shared by the screens: what the user's rights allow for a channel, program or
 * recording, dates, sizes, cache and logout.
 */
object Util {
    /** The signed-in contract's rights; RightsRepository sets them when they are loaded. */
    @Volatile
    var rights: Rights? = null

    private fun allowed(right: (Rights) -> List<String>, deviceType: DeviceType): Boolean =
        rights?.let { right(it).contains(deviceType.value) } ?: false

    private fun isRunning(program: ProgramEntry.Epg, now: Long = System.currentTimeMillis()) =
        program.actualStartDate.time <= now && now < program.actualEndDate.time

    /** A streamable channel whose live right holds for the device. */
    fun isWatchingLiveAllowed(channel: ChannelData?, program: ProgramEntry.Epg?, deviceType: DeviceType, context: Context): Boolean =
        getWatchingLiveRights(channel, program, deviceType, context) == Right.ALLOWED

    fun isWatchingLiveAllowed(channel: ChannelData?, program: ProgramEntry?, deviceType: DeviceType, context: Context): Boolean =
        isWatchingLiveAllowed(channel, program?.epg, deviceType, context)

    fun getWatchingLiveRights(channel: ChannelData?, program: ProgramEntry.Epg?, deviceType: DeviceType, context: Context): Right = when {
        channel == null || !channel.streaming -> Right.NOT_AVAILABLE
        allowed(Rights::live, deviceType) -> Right.ALLOWED
        else -> Right.NO_RIGHTS
    }

    /**
     * A program that has begun and whose start lies within the channel's timeshift window, for
     * example the running program on a channel with two hours of timeshift.
     */
    fun isWatchingTimeShiftAllowed(channel: ChannelData?, program: ProgramEntry.Epg?, deviceType: DeviceType, context: Context): Boolean {
        if (channel == null || program == null || !channel.streaming) return false
        val now = System.currentTimeMillis()
        val inWindow = program.actualStartDate.time <= now && now - program.actualStartDate.time <= channel.timeshiftDuration * 1000L
        return inWindow && allowed(Rights::timeshift, deviceType)
    }

    fun isWatchingTimeShiftAllowed(channel: ChannelData?, program: ProgramEntry, deviceType: DeviceType, context: Context): Boolean =
        isWatchingTimeShiftAllowed(channel, program.epg, deviceType, context)

    /** The running program played again from its start. */
    fun isInstantRestartAllowed(channel: ChannelData?, program: ProgramEntry.Epg?, deviceType: DeviceType, context: Context): Boolean =
        channel != null && channel.streaming && program != null && isRunning(program) && allowed(Rights::instantRestart, deviceType)

    fun isInstantRestartAllowed(channel: ChannelData?, program: ProgramEntry, deviceType: DeviceType, context: Context): Boolean =
        isInstantRestartAllowed(channel, program.epg, deviceType, context)

    /** A program that has not ended yet, on a channel, with the recording right. */
    fun isProgramRecordingAllowed(channel: ChannelData?, program: ProgramEntry.Epg?, deviceType: DeviceType, context: Context): Boolean =
        channel != null && program != null && program.actualEndDate.time > System.currentTimeMillis() && allowed(Rights::pvr, deviceType)

    fun isProgramRecordingAllowed(channel: ChannelData?, program: ProgramEntry?, deviceType: DeviceType, context: Context): Boolean =
        isProgramRecordingAllowed(channel, program?.epg, deviceType, context)

    /** As a single recording, on a channel that offers series recordings, with that right. */
    fun isProgramSeriesRecordingAllowed(channel: ChannelData?, program: ProgramEntry?, deviceType: DeviceType, context: Context): Boolean =
        isProgramRecordingAllowed(channel, program, deviceType, context) && channel?.seriesPvr == true && allowed(Rights::seriesPvr, deviceType)

    /** Recordings play with the recording right. */
    fun isWatchingAllowed(channel: ChannelData?, program: Recording, deviceType: DeviceType): Boolean =
        allowed(Rights::pvr, deviceType)

    /** "17.12.2026" with the date, "20:15" with the time, both joined by a space. */
    fun getFormattedDate(context: Context, millis: Long, withDate: Boolean, withTime: Boolean): String? {
        val date = Date(millis)
        val parts = listOfNotNull(
            if (withDate) DateFormat.getDateFormat(context).format(date) else null,
            if (withTime) DateFormat.getTimeFormat(context).format(date) else null
        )
        return parts.joinToString(" ").ifEmpty { null }
    }

    fun getScreenWidth(context: Context?): Int? = context?.resources?.displayMetrics?.widthPixels

    /** Width in pixels that channel logos are requested at: a fifth of the screen width. */
    fun getLogoWidth(): Int = Resources.getSystem().displayMetrics.widthPixels / 5

    /**
     * Empties Glide's memory cache now and its disk cache on a worker thread; false when Glide
     * could not be reached.
     */
    fun clearCache(context: Context?): Boolean {
        context ?: return false
        return try {
            val glide = Glide.get(context)
            glide.clearMemory()
            Thread { glide.clearDiskCache() }.start()
            true
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    /**
     * Forgets the session and opens next as the only screen, so back cannot return into the
     * signed-in app.
     */
    fun userLogout(activity: Activity, next: Class<out Activity>) {
        PrefManager.getInstance(activity).clearSession()
        rights = null
        activity.startActivity(Intent(activity, next).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        activity.finish()
    }
}
