// Stand-in for the License Fragment library (com.artit-k:license-fragment-support-v4, not served by
// a public Maven registry): one library's licence entry, with a licence type or a raw resource text.
package com.artitk.licensefragment.model

import android.content.Context
import androidx.annotation.RawRes

/** The open-source licences the app names. */
enum class LicenseType(val title: String) {
    APACHE_LICENSE_20("Apache License 2.0"),
    MIT_LICENSE("MIT License")
}

/** A library [name] under a licence, with its copyright [year] and [owner] (either may be empty). */
class License private constructor(
    context: Context?,
    val name: String,
    val type: LicenseType?,
    val rawRes: Int,
    val year: String,
    val owner: String
) {
    constructor(context: Context?, name: String, type: LicenseType, year: String, owner: String) :
        this(context, name, type, 0, year, owner)

    /** The licence text is read from the raw resource [rawRes]. */
    constructor(context: Context?, name: String, @RawRes rawRes: Int, year: String, owner: String) :
        this(context, name, null, rawRes, year, owner)

    // read at once when a context is given, else when first shown
    private val rawText: String? = if (type == null && context != null) read(context) else null

    /** The licence text: the licence's name for a type, the resource's text otherwise. */
    fun getText(context: Context): String = type?.title ?: rawText ?: read(context)

    private fun read(context: Context): String =
        context.resources.openRawResource(rawRes).bufferedReader().use { it.readText() }
}
