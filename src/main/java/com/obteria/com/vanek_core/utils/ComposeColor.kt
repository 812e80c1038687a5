package com.obteria.com.vanek_core.utils

import androidx.compose.ui.graphics.Color

/**
 * The ARGB colour int as a Compose colour.
 */
fun Int.toComposeColor(): Color = Color(this)
