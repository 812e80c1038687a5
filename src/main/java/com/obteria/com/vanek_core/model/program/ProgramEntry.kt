package com.obteria.com.vanek_core.model.program

import android.content.Context
import android.widget.TextView
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.recording.RecordingMapping
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * An EPG entry together with the system name of the channel it runs on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ProgramEntry(val channel: String = "", val epg: Epg? = null) : Serializable {

    /**
     * One program of the EPG. Dates are absolute; the actual dates include the channel's
     * padding and are what the player and the seekbar use. Durations are in seconds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    open class Epg : Serializable {
        @JsonProperty("id")
        private var eventId: Long = 0
        var name: String? = null
        var subname: String? = null
        var shortDescription: String? = null
        var image: String? = null
        var startDate: Date = Date(0)
        var endDate: Date = Date(0)
        var actualStartDate: Date = Date(0)
        var actualEndDate: Date = Date(0)
        var duration: Int = 0
        var actualDuration: Int = 0
        var parentalRating: Int? = null
        var series: Series? = null
        @JsonProperty("isActiveSeriesSchedule")
        var isActiveSeriesSchedule: Boolean = false
        var seriesId: Int? = null
        var parentProgram: Epg? = null
        var fallbackEPG: Epg? = null
        var channel: ChannelData? = null
        var details: Details? = null

        /** Which of the user's recordings this entry is part of; set from RecordingRepository. */
        @JsonIgnore
        var recordingMapping: RecordingMapping? = null

        val id: ULong
            get() = eventId.toULong()

        /** None until a recording mapping lists this entry. */
        val recordingType: RecordingType
            @JsonIgnore get() = recordingMapping?.recordingTypeOf(id) ?: RecordingType.None

        val durationInMin: Int
            @JsonIgnore get() = duration / 60

        /** "20:15" */
        val startTimeFormatted: String
            @JsonIgnore get() = format("HH:mm", startDate)

        /** "17.12.2026, 20:15" */
        val startDateFormatted: String
            @JsonIgnore get() = format("dd.MM.yyyy, HH:mm", startDate)

        /**
         * "Do., 17.12. 20:15" with the weekday, "17.12. 20:15" without; the view's locale decides
         * the weekday's name.
         */
        fun getStartDateFormatted(view: TextView, withWeekday: Boolean): String {
            val locale = view.context.resources.configuration.locales[0] ?: Locale.getDefault()
            return SimpleDateFormat(if (withWeekday) "EE, dd.MM. HH:mm" else "dd.MM. HH:mm", locale).format(startDate)
        }

        /** "45 Min.", after " - " when withSeparator is true. */
        fun getDurationFormatted(withSeparator: Boolean = true): String =
            (if (withSeparator) " - " else "") + "$durationInMin Min."

        /**
         * "<season> 2, <episode> 5", or "<episode> 5" when the season is 0 or missing; null when
         * the entry is not part of a series. withSubname appends ": <subname>".
         */
        fun getSeriesText(context: Context, withSubname: Boolean): String? {
            val s = series ?: return null
            val season = if ((s.relay ?: 0) > 0) "${getLabel(context, Label.txt_season)} ${s.relay}, " else ""
            val text = "$season${getLabel(context, Label.txt_episode)} ${s.number ?: 0}"
            return if (withSubname && !subname.isNullOrEmpty()) "$text: $subname" else text
        }

        override fun equals(other: Any?): Boolean = other is Epg && other.javaClass == javaClass && other.eventId == eventId && other.startDate == startDate

        override fun hashCode(): Int = eventId.hashCode()

        override fun toString(): String = "Epg(id=$id, name=$name, start=$startDate)"

        private fun format(pattern: String, date: Date) = SimpleDateFormat(pattern, Locale.GERMANY).format(date)

        /** Whether the user has recorded this entry alone or as part of a series recording. */
        enum class RecordingType { None, Single, Series }

        @JsonIgnoreProperties(ignoreUnknown = true)
        data class Details(
            val category: String? = null,
            val description: String? = null,
            val personsByCategory: List<Pair<Label, List<String>>>? = null,
            val imageList: List<String>? = null
        ) : Serializable
    }

    /** Season (relay) and episode number of a series entry. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Series(val relay: Int? = null, val number: Int? = null) : Serializable

    /** The episodes of the series an entry belongs to, split around the entry itself. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class EpisodesProxy(
        val futureProgramEpisodes: List<Epg>? = null,
        val currentEpisode: Epg? = null,
        val pastProgramEpisodes: List<Epg>? = null
    )
}
