package com.obteria.com.vanek_core.model.channel

import androidx.core.graphics.ColorUtils
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import java.io.Serializable

/**
 * A TV or radio channel as the backend lists it. A channel may carry a sub channel (a regional
 * variant whose EPG replaces programs the main channel does not have), which points back at its
 * parent channel. Logos are paths below PrefManager.logoImageUrl.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
data class ChannelData(
    val id: Int = 0,
    val internalId: Int? = null,
    val ogcn: String? = null,
    val number: String? = null,
    val systemName: String? = null,
    val displayName: String? = null,
    val logo: String? = null,
    val logoDark: String? = null,
    val radio: Boolean = false,
    val adult: Boolean = false,
    val parentalRating: Int? = null,
    val streaming: Boolean = true,
    val recordTs: Boolean = false,
    val seriesPvr: Boolean = false,
    // Seconds that can be watched behind live.
    val timeshiftDuration: Int = 0,
    val parentChannel: ChannelData? = null,
    val subChannel: ChannelData? = null
) : Serializable {

    /**
     * The logo drawn for a dark background when forDark is true, else the one for a light
     * background; each falls back to the other when missing.
     */
    fun getChannelLogo(forDark: Boolean): String =
        (if (forDark) logoDark ?: logo else logo ?: logoDark) ?: ""

    /**
     * The logo that reads on the given background color: a dark color (luminance below 0.5)
     * takes the dark-background logo.
     */
    fun getChannelLogo(backgroundColor: Int): String? =
        getChannelLogo(ColorUtils.calculateLuminance(backgroundColor) < 0.5).ifEmpty { null }

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class ChannelList(
        val tvChannels: List<ChannelData> = emptyList(),
        val radioChannels: List<ChannelData> = emptyList()
    ) : Serializable
}
