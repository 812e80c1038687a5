// Stand-in for the License Fragment library (com.artit-k:license-fragment-support-v4, not served by
// a public Maven registry): an androidx Fragment listing licences in a scrolling text view.
package com.artitk.licensefragment.support.v4

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.artitk.licensefragment.model.License

/** Shows each licence as its name, a copyright line (years and owner) and the licence text. */
class ScrollViewLicenseFragment : Fragment() {
    private val licenses = ArrayList<License>()
    private var textView: TextView? = null

    /**
     * Built-in licences by library ID. The stand-in carries no catalogue of libraries, so it shows
     * none of them; it logs the IDs it was given.
     */
    fun addLicense(licenseIds: ArrayList<Int>): ScrollViewLicenseFragment {
        Log.w(TAG, "no built-in licence catalogue, library IDs not shown: $licenseIds")
        return this
    }

    /** Adds [licenses] after those already listed. */
    fun addCustomLicense(licenses: ArrayList<License>): ScrollViewLicenseFragment {
        this.licenses.addAll(licenses)
        textView?.let { it.text = render(it.context) }
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val text = TextView(context).apply {
            setPadding(padding, padding, padding, padding)
            text = render(context)
        }
        textView = text
        return ScrollView(context).apply { addView(text) }
    }

    override fun onDestroyView() {
        textView = null
        super.onDestroyView()
    }

    private fun render(context: Context): String = licenses.joinToString("\n\n") { license ->
        val copyright = listOf(license.year, license.owner).filter { it.isNotEmpty() }.joinToString(" ")
        listOfNotNull(
            license.name,
            copyright.takeIf { it.isNotEmpty() }?.let { "Copyright (c) $it" },
            license.getText(context)
        ).joinToString("\n")
    }

    companion object {
        private const val TAG = "LicenseFragment"

        @JvmStatic
        fun newInstance() = ScrollViewLicenseFragment()
    }
}
