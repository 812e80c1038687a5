package com.obteria.com.vanek_core.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Colors beyond the provider's scheme: those of the player's seekbar and recording markers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ExtendedColors(val streamColors: StreamColorsV2 = StreamColorsV2())
