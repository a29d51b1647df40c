/*
 * Shows a web page inside the login flow, using the URL and title that newInstance places in the
 * arguments. The title goes to the toolbar and the URL loads into a WebView.
 */
package com.privovio.loginlibrary.view.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.util.LoginLibraryCommandMethod
import com.privovio.loginlibrary.view.base.BaseFragment

/**
 * Shows a policy page of the given URL.
 */
class WebFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_loginlibrary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing title gives an empty toolbar title.
        LoginLibraryCommandMethod.setToolbar(
            arguments?.getString(ARG_TITLE).orEmpty(),
            parentActivity,
            view.findViewById(R.id.normal_toolbar),
            view.findViewById(R.id.toolbar_title_textView)
        )
        view.findViewById<WebView>(R.id.loginlibrary_web_webView).apply {
            // A plain WebViewClient makes link taps load inside this WebView rather than in an
            // outside browser.
            webViewClient = WebViewClient()
            // With no URL the WebView stays blank.
            arguments?.getString(ARG_URL)?.let { loadUrl(it) }
        }
    }

    companion object {
        private const val ARG_URL = "arg_url"
        private const val ARG_TITLE = "arg_title"

        @JvmStatic
        fun newInstance(url: String, title: String) = WebFragment().apply {
            // Values kept in the arguments Bundle survive the fragment being recreated.
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_TITLE, title)
            }
        }
    }
}
