/*
 * Holds one menu widget as read from JSON, keeping raw codes in private constructor fields and
 * exposing typed values derived from them. Each derived property is evaluated once, when the
 * object is constructed, so the stored values do not change afterwards. Absent keys fall back to
 * the null defaults.
 */
package com.obteria.com.vanek_core.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Unknown keys are skipped during reading instead of failing the whole widget.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
class Widget (
        @JsonProperty("type") private val widgetType: Int? = null,
        @JsonProperty("animation") val animation: Int? = null,
        @JsonProperty("action") val  action: WidgetActionType? = null,
        @JsonProperty("imageRefreshInterval") val imageRefreshInterval: Int? = null,
        @JsonProperty("channelCycleInterval") val channelCycleInterval: Int? = null,
        @JsonProperty("timeType") private val timeTypeCode: Int? = null,
        @JsonProperty("time") private val timeText: String? = null,
        @JsonProperty("timeDifference") private val timeDifference: Int? = null,
        @JsonProperty("channelType") private val channelTypeCode: Int? = null,
        @JsonProperty("channelSource") private val channelSourceCode: Int? = null,
        @JsonProperty("pvrType") private val pvrTypeCode: Int? = null,
        @JsonProperty("caption") val caption: String? = null,
        @JsonProperty("images") val images: List<String>? = null,
        @JsonProperty("channelId") val channelId: Int? = null,
        @JsonProperty("protected") private val protectedFlag: String? = null,
        @JsonProperty("parentalLevel") val parentalLevel: Int? = null,
        @JsonProperty("image") val image: String? = null,
        @JsonProperty("newDataImage") val newDataImage: String? = null
) {
    val type = widgetType?.let { EWidgetType.from(it) }

    val timeType = timeTypeCode?.let { EEpgWidgetTime.from(it) }

    val channelType = channelTypeCode?.let { EEpgWidgetChannelType.from(it) }

    val channelSource = channelSourceCode?.let { EEpgWidgetChannelSource.from(it) }

    // Today at the given time of day, shifted by timeDifference days
    val time = timeText?.let {
        // Only hours, minutes and seconds are taken from the parse; text not in HH:mm:ss form
        // makes parse throw during construction.
        val time = DateTime.parse(it, DateTimeFormat.forPattern("HH:mm:ss"))

        // Example: "20:30:00" with timeDifference 1 gives tomorrow at 20:30:00 in the default
        // zone, and the milliseconds of now are kept.
        DateTime.now().withHourOfDay(time.hourOfDay).withMinuteOfHour(time.minuteOfHour).withSecondOfMinute(time.secondOfMinute).plusDays(timeDifference ?: 0)
    }

    val pvrType = pvrTypeCode?.let { EPvrType.from(it) }

    // An empty or unknown string gives null, as from would throw on it.
    val protectionType = protectedFlag?.let { ProtectionType.fromOrNull(it) }

    /**
     * Only emptiness is checked, so a non-empty but unrecognized flag counts as protected while
     * protectionType stays null.
     */
    val isProtected = protectedFlag?.isNotEmpty() ?: false
}
