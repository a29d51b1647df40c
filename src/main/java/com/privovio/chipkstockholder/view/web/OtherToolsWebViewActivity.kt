/*
 * Shows a web page in a WebView under a toolbar, taking the page URL and title from intent extras
 * that the companion factory sets. onCreate inflates the view binding, then sets up the toolbar's
 * back button and the WebView. The WebView's client keeps links whose scheme starts with "http"
 * inside the view and sends all other links to an external activity through an intent. The
 * activity's lifecycle callbacks drive the WebView's own pause and resume.
 */
package com.privovio.chipkstockholder.view.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ActivityOtherToolsWebViewBinding
import com.privovio.chipkstockholder.stuff.log.ThrowableLogger

class OtherToolsWebViewActivity: AppCompatActivity() {

    private lateinit var binding: ActivityOtherToolsWebViewBinding

    companion object {
        /**
         * Build the launch intent with this factory so the extra keys match the ones that urlArg
         * and titleArg read.
         */
        fun createIntent(context: Context, url: String, title: String) = Intent(context, OtherToolsWebViewActivity::class.java).putExtra(ARG_URL_TAG, url).putExtra(
            ARG_TITLE_TAG, title)

        private const val ARG_URL_TAG = "app_url_tag"
        private const val ARG_TITLE_TAG = "app_title_tag"
    }

    /**
     * A missing extra becomes an empty string, and initWebView treats an empty URL as "load
     * nothing".
     */
    private val urlArg: String by lazy { intent.getStringExtra(ARG_URL_TAG) ?: "" }
    private val titleArg: String by lazy { intent.getStringExtra(ARG_TITLE_TAG) ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOtherToolsWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar()
        initWebView()
    }

    private fun initToolbar() {
        binding.appOtherToolsToolbar.setNavigationIcon(R.drawable.icon_arrow_back_ios)
        binding.appOtherToolsToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun initWebView() {
        binding.appOtherToolsWebView.settings.javaScriptEnabled = true
        binding.appOtherToolsWebView.settings.mediaPlaybackRequiresUserGesture = true
        binding.appOtherToolsWebView.settings.domStorageEnabled = true
        // Appends a fixed marker to the existing user agent with no separator.
        binding.appOtherToolsWebView.settings.userAgentString += "CMoney"
        binding.appOtherToolsWebView.webViewClient = object : WebViewClient(){
            // Newer API entry point. It unwraps the request's Uri and shares the scheme check with
            // the deprecated overload below, so both paths behave the same.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return try {
                    shouldOverrideUrlLoading(view, request?.url)
                } catch (e: Exception) {
                    ThrowableLogger.log(e)
                    false
                }
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return try {
                    val uri: Uri = Uri.parse(url)
                    shouldOverrideUrlLoading(view, uri)
                } catch (e: Exception) {
                    ThrowableLogger.log(e)
                    false
                }
            }

            // Non-http(s) schemes are handed off to other apps instead of loading in the WebView
            private fun shouldOverrideUrlLoading(
                view: WebView?,
                uri: Uri?
            ): Boolean {
                var isHandled = false
                if (uri != null) {
                    val scheme = uri.scheme
                    // A prefix test, so "http" and "https" both stay in the WebView. A scheme such
                    // as "intent" or "tel", or a URI with no scheme, goes to handleUrlIntent.
                    val isHttp = scheme != null && scheme.startsWith("http")
                    if (!isHttp) {
                        isHandled = handleUrlIntent(uri)
                    }
                }
                return isHandled
            }


            private fun handleUrlIntent(uri: Uri?): Boolean {
                try {
                    // URI_INTENT_SCHEME lets an "intent:" URI describe a full Intent, while other
                    // schemes become plain view intents.
                    val intent: Intent = Intent.parseUri(uri?.toString() ?: "", Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing the component and selector, together with the BROWSABLE category,
                    // leaves the system to pick an activity that accepts browsable links.
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                } catch (exception: java.lang.Exception) {
                    ThrowableLogger.log(exception)
                }
                // Returns true even when starting the activity failed, so the WebView never tries
                // to load these schemes itself.
                return true
            }
        }
        binding.appOtherToolsWebView.webChromeClient = WebChromeClient()
        binding.appOtherToolsWebView.requestFocus()
        // The title is only set when there is a URL to load.
        if (urlArg.isNotEmpty()) {
            binding.appOtherToolsWebView.loadUrl(urlArg)
            binding.appOtherToolsTitleTextView.text = titleArg
        }
    }

    override fun onResume() {
        super.onResume()
        binding.appOtherToolsWebView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.appOtherToolsWebView.onPause()
        // Any pause, including moving to the background, closes this screen.
        finish()
    }
}
