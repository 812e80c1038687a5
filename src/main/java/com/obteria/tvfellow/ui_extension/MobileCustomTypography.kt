/*
 * Four Compose text styles, all in the lato_light font resource, step down in size: 28 sp and 22
 * sp for two title levels, then 17 sp and 15 sp for body and smaller body text.
 */
package com.obteria.tvfellow.ui_extension

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.obteria.tvfellow.R

class MobileCustomTypography {
    /**
     * The styles are companion-object values, so each is built once and every caller shares the
     * same instance.
     */
    companion object {

        val Title1: TextStyle = TextStyle(
            fontSize = 28.sp,
            fontFamily = FontFamily(Font(R.font.lato_light)),
        )

        val Title2: TextStyle = TextStyle(
            fontSize = 22.sp,
            fontFamily = FontFamily(Font(R.font.lato_light)),
        )

        val Body: TextStyle = TextStyle(
            fontSize = 17.sp,
            fontFamily = FontFamily(Font(R.font.lato_light)),
        )

        val SmallBody: TextStyle = TextStyle(
            fontSize = 15.sp,
            fontFamily = FontFamily(Font(R.font.lato_light)),
        )
    }
}
