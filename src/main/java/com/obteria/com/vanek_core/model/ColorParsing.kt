package com.obteria.com.vanek_core.model

/**
 * Parses "0xAARRGGBB" or "#AARRGGBB" (also without alpha) into a color int. Text that is empty or
 * not hex gives 0, fully transparent.
 */
fun parseToColor(text: String): Int {
    val hex = text.trim().removePrefix("#").removePrefix("0x").removePrefix("0X")
    val value = hex.toLongOrNull(16) ?: return 0
    // Six digits carry no alpha and are taken as opaque.
    return (if (hex.length <= 6) value or 0xFF000000 else value).toInt()
}
