package com.obteria.tvfellow.utils

import androidx.appcompat.app.AppCompatActivity

/**
 * The app's activities: AppCompat activities with the app's theme, which each sets before its
 * content.
 */
open class BaseActivity : AppCompatActivity()
