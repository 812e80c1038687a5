/*
 * Builds the page from two arguments: newInstance stores the title and URL in the fragment's
 * arguments, and onCreateView reads them back for the toolbar title and the page to load. Because
 * they live in the arguments Bundle, they are still there when the system recreates the fragment.
 */
package com.obteria.tvfellow.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.SettingsWebviewFragmentBinding
import com.obteria.tvfellow.utils.BaseFragment

/** A web page of the provider's menu, under a toolbar with its title; its links open in it too. */
class WebViewFragment : BaseFragment() {

    companion object {
        private const val TITLE_KEY = "title"
        private const val URL_KEY = "url"

        /**
         * Create the fragment through this method; onCreateView needs the url argument.
         */
        fun newInstance(title: String, url: String) = WebViewFragment().apply {
            arguments = Bundle().also {
                it.putString(TITLE_KEY, title)
                it.putString(URL_KEY, url)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: SettingsWebviewFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.settings_webview_fragment, container, false)
        initSupportActionBar(binding.toolbar)
        showBackArrowInToolbar()
        setTitle(requireArguments().getString(TITLE_KEY))
        // With a WebViewClient set, the WebView loads followed links itself instead of handing
        // them to another app.
        binding.webView.webViewClient = WebViewClient()
        // The !! throws if the fragment was created without the url argument.
        binding.webView.loadUrl(requireArguments().getString(URL_KEY)!!)
        return binding.root
    }
}
