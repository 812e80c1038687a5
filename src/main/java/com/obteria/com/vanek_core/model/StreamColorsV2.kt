/*
 * Holds stream bar, flag and marker colors as strings from JSON, and Jackson ignores unknown
 * fields. Each string is converted once to an Int through parseToColor when the object is built.
 * The marker colors may be null and then become 0.
 */
package com.obteria.com.vanek_core.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
data class StreamColorsV2(
    private val availableBarColor: String = "0xFFFFFFFF",
    private val vodBarColor: String = "0xFF00909B",
    private val replayBarColor: String = "0xFF009FE3",
    private val pvrBarColor: String = "0xFF990000",
    private val pvrFlagColor: String = "0xFF990000",
    private val replayMarkerColor: String? = "",
    private val pvrMarkerColor: String? = ""
) {
    /**
     * Computed only in the constructor, so a copy() with new strings recomputes these values,
     * while changing nothing later keeps them fixed.
     */
    val _availableBarColor: Int = parseToColor(availableBarColor)

    val _vodBarColor: Int = parseToColor(vodBarColor)

    val _replayBarColor: Int = parseToColor(replayBarColor)

    val _pvrBarColor: Int = parseToColor(pvrBarColor)

    val _pvrFlagColor: Int = parseToColor(pvrFlagColor)

    /**
     * A null JSON value gives 0 without calling parseToColor; a missing value uses the default.
     */
    val _replayMarkerColor: Int = replayMarkerColor?.let { parseToColor(replayMarkerColor) } ?: 0

    val _pvrMarkerColor: Int = pvrMarkerColor?.let { parseToColor(pvrMarkerColor) } ?: 0
}
