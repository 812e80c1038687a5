package com.obteria.com.vanek_core.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * The provider's color scheme as hex strings ("0xAARRGGBB"); light is the variant for screens
 * with a light background and falls back to the dark one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ProviderColors(val dark: ColorScheme = ColorScheme(), val light: ColorScheme? = null) : Serializable {

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class ColorScheme(
        val primary: String = "0xFF1E88E5",
        val primaryText: String = "0xFFFFFFFF",
        val accent: String = "0xFFFFB300",
        val accentText: String = "0xFF000000",
        val windowBackground: String = "0xFF121212",
        val windowBackgroundText: String = "0xFFFFFFFF",
        val cellBackground: String = "0xFF1F1F1F",
        val cellBackgroundText: String = "0xFFFFFFFF"
    ) : Serializable
}
