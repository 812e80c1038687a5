package com.obteria.com.vanek_core.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * The library's Compose text styles in the system font: bodyLarge for messages, bodyMedium for
 * the buttons under them.
 */
object CustomTypography {
    val bodyLarge = TextStyle(fontSize = 16.sp)
    val bodyMedium = TextStyle(fontSize = 14.sp)
}
