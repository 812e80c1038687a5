package com.obteria.tvfellow

import android.content.Context
import androidx.core.graphics.ColorUtils
import com.obteria.com.vanek_core.model.ProviderColors
import com.obteria.com.vanek_core.model.parseToColor
import com.obteria.com.vanek_core.utils.PrefManager

/**
 * The provider's colours as colour ints. They come from the stored provider colours and fall
 * back to the defaults of ProviderColors when none are stored or before init. The isLight
 * variants use the light scheme, or the dark one where the provider has no light scheme.
 */
object ColorManager {
    private var colors: ProviderColors? = null

    /**
     * Reads the stored provider colours. Once initialised, a further call reads them again only
     * with reload = true.
     */
    fun init(context: Context, reload: Boolean) {
        if (colors == null || reload) {
            colors = PrefManager.getInstance(context).providerColors ?: ProviderColors()
        }
    }

    fun isInitialized(): Boolean = colors != null

    private fun scheme(isLight: Boolean): ProviderColors.ColorScheme {
        val providerColors = colors ?: ProviderColors()
        return if (isLight) providerColors.light ?: providerColors.dark else providerColors.dark
    }

    fun primary(isLight: Boolean = false): Int = parseToColor(scheme(isLight).primary)

    fun primaryText(isLight: Boolean = false): Int = parseToColor(scheme(isLight).primaryText)

    fun accent(): Int = parseToColor(scheme(false).accent)

    fun accentText(): Int = parseToColor(scheme(false).accentText)

    fun windowBackground(isLight: Boolean = false): Int = parseToColor(scheme(isLight).windowBackground)

    fun windowBackgroundText(isLight: Boolean = false): Int = parseToColor(scheme(isLight).windowBackgroundText)

    fun cellBackground(isLight: Boolean = false): Int = parseToColor(scheme(isLight).cellBackground)

    fun cellBackgroundText(isLight: Boolean = false): Int = parseToColor(scheme(isLight).cellBackgroundText)
}

/**
 * Whether the colour is light (luminance above one half), so dark content reads on it.
 */
fun isLight(color: Int): Boolean = ColorUtils.calculateLuminance(color) > 0.5
