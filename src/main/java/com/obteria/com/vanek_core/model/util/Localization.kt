package com.obteria.com.vanek_core.model.util

import android.content.Context
import android.content.res.Resources
import androidx.fragment.app.Fragment

/**
 * The texts of the labels, as loaded from the backend. A text may hold the placeholders {0},
 * {1}, … which the arguments replace in order; a null argument leaves an empty string. A key
 * with no text yet shows its own name.
 */
object Localization {
    @Volatile
    var texts: Map<String, String> = emptyMap()

    fun get(label: Label, vararg args: String?): String = get(label.name, *args)

    fun get(key: String, vararg args: String?): String {
        var text = texts[key] ?: key
        args.forEachIndexed { index, arg -> text = text.replace("{$index}", arg ?: "") }
        return text
    }
}

fun getLabel(context: Context, label: Label, vararg args: String?): String = Localization.get(label, *args)

fun getLabel(fragment: Fragment, label: Label, vararg args: String?): String = Localization.get(label, *args)

fun getLabel(label: Label, vararg args: String?): String = Localization.get(label, *args)

fun Context.getLabel(label: Label): String = Localization.get(label)

fun Context.getLabel(key: String): String = Localization.get(key)

fun Resources.getLabel(label: Label): String = Localization.get(label)

fun Label.getLabel(): String = Localization.get(this)
