package com.obteria.com.vanek_core.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import androidx.appcompat.app.AppCompatActivity

/**
 * The activity this context belongs to, unwrapping context wrappers (a Compose view's context may
 * be one); null when there is none.
 */
fun Context.getActivity(): AppCompatActivity? = when (this) {
    is AppCompatActivity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

/** Pixels as density-independent pixels of this device, rounded down; 480 px at density 3 give 160. */
fun Int.pxToDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()
