/*
 * Shows a forum page in an embedded WebView; callers build the launch intent with createIntent,
 * which stores the address in the extras. onCreate inflates the layout, wires the back button and
 * configures the WebView, then loads that address. Links with an http or https scheme stay inside
 * the WebView, while any other scheme is handed to another app as an Intent, with a toast if that
 * launch throws. Back steps through the WebView history before closing the activity, and the
 * lifecycle callbacks pause, resume and destroy the WebView along with the activity.
 */
package com.privovio.community.page.forum

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.privovio.integration.R
import com.privovio.integration.databinding.CommunityActivityForumWebViewBinding

class ForumWebViewActivity : AppCompatActivity() {

    companion object {
        private const val WEB_URL_KEY = "web_url_key"
        fun createIntent(context: Context, url: String): Intent {
            val intent = Intent(context, ForumWebViewActivity::class.java)
            intent.putExtras(bundleOf(WEB_URL_KEY to url))
            return intent
        }
    }

    private lateinit var binding: CommunityActivityForumWebViewBinding

    /**
     * Read once on first access; a missing extra yields null, which the load step turns into an
     * empty string.
     */
    private val url: String? by lazy {
        intent?.extras?.getString(WEB_URL_KEY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommunityActivityForumWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initWebView()
    }

    override fun onPause() {
        super.onPause()
        binding.contentWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.contentWebView.onResume()
    }

    /**
     * The history is cleared before destroy because the WebView must not be used after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.contentWebView.clearHistory()
        binding.contentWebView.destroy()
    }

    private fun initView() {
        binding.backImageView.setOnClickListener {
            onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() = with(binding.contentWebView) {
        settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            allowContentAccess = true
            blockNetworkImage = false
            mediaPlaybackRequiresUserGesture = true
            domStorageEnabled = true
            setSupportZoom(true)

            builtInZoomControls = true
            displayZoomControls = false
        }
        // Both override signatures funnel into the private Uri version, and a thrown exception
        // makes them return false so the WebView loads the link itself.
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return try {
                    shouldOverrideUrlLoading(view, request?.url)
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return try {
                    shouldOverrideUrlLoading(view, Uri.parse(url))
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }

            private fun shouldOverrideUrlLoading(view: WebView?, uri: Uri?): Boolean {
                if (uri == null)
                    return false

                return if (uri.scheme.orEmpty().startsWith("http")) {
                    //如果此連結是網頁連結
                    false
                } else {
                    handleUrlIntent(uri)
                }
            }

            private fun handleUrlIntent(uri: Uri?): Boolean {
                try {
                    // URI_INTENT_SCHEME lets an "intent:" URI carry its own action, package and
                    // extras.
                    val intent = Intent.parseUri(uri?.toString().orEmpty(), Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing the component and selector means the target is found through intent
                    // filters, not an explicit class named in the URI, and the added browsable
                    // category limits matches to activities that declare it.
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                } catch (exception: Exception) {
                    // Any parse failure, or no app able to handle the intent, falls here.
                    Toast.makeText(
                        this@ForumWebViewActivity,
                        R.string.community_app_not_installed,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                // Returns true even after a failure, so the WebView never tries to load a non-web
                // scheme itself.
                return true
            }
        }

        webChromeClient = WebChromeClient()

        requestFocus()
        loadUrl(this@ForumWebViewActivity.url.orEmpty())
    }

    /**
     * Handles the on-screen back button as well, which calls this method through initView.
     */
    override fun onBackPressed() {
        if (binding.contentWebView.canGoBack()) {
            binding.contentWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
