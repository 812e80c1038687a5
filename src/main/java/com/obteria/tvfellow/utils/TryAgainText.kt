/*
 * Shows the localized try-again label in the accent text colour from ColorManager. As a RowScope
 * extension it can only be called inside a Row.
 */
package com.obteria.tvfellow.utils

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.toComposeColor
import com.obteria.tvfellow.ColorManager

@Composable
fun RowScope.TryAgainText() {
    Text(
        text = Label.txt_try_again.getLabel(),
        color = ColorManager.accentText().toComposeColor()
    )
}
