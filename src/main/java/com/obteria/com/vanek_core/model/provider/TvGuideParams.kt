/*
 * Holds TV guide display settings mapped by Jackson, which ignores unknown JSON fields and
 * includes every property when writing. The constructor supplies defaults for the last six
 * properties, such as a 4000 image refresh interval and 10 channel padding.
 */
package com.obteria.com.vanek_core.model.provider

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonIgnoreProperties(ignoreUnknown = true)
data class TvGuideParams(
        val timeWindow: Int,
        val rowCount: Int,
        val invertedChannelLogos: Boolean,
        val showVerticalLine: Boolean,
        val imageRefreshInterval: Int = 4000,
        val seekShort: String = "02:00:00",
        val seekLong: String = "12:00:00",
        val showTime: Boolean = false,
        val channelPadding: Int = 10,
        val showReplayIcon: Boolean = false
)
