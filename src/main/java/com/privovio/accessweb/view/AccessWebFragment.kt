/*
 * Hosts a WebView that opens a page whose address comes from the injected
 * WebAccessTokenRepository. The target URL and a back-handling flag travel in the fragment's
 * arguments bundle. setWebArguments or newInstance writes them, and onCreate reads them back, so
 * they must be set before the fragment is created. onViewCreated asks the repository for a
 * redirect URL, and on success initWebView configures the WebView and loads that URL. Links with
 * non-http schemes become intents for other apps, and back presses step through WebView history
 * before finishing the activity.
 */
package com.privovio.accessweb.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.privovio.accessweb.model.WebAccessTokenRepository
import com.privovio.integration.R
import com.privovio.integration.databinding.FragmentAccessWebAccesswebBinding
import com.privovio.integration.model.IntegrationEnvironment
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class AccessWebFragment : Fragment() {

    /**
     * Backing field for the view binding; it is non-null only between onCreateView and
     * onDestroyView.
     */
    private var _binding: FragmentAccessWebAccesswebBinding? = null
    /**
     * Throws if read outside the view's lifetime, so callbacks that may run then use _binding
     * instead.
     */
    private val binding: FragmentAccessWebAccesswebBinding
        get() = _binding!!

    private var targetWebUrl: String? = null
    /**
     * Starts true, but once arguments exist getBoolean overwrites it and yields false when the key
     * is absent.
     */
    private var isNeedHandleBackPressed: Boolean = true

    private val repository: WebAccessTokenRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            targetWebUrl = it.getString(KEY_TARGET_WEB_URL)
            isNeedHandleBackPressed = it.getBoolean(KEY_IS_NEED_HANDLE_BACK_PRESSED)
        }
        // When the host handles back itself, no callback is registered and the dispatcher's other
        // handlers receive the press.
        if (!isNeedHandleBackPressed) {
            return
        }
        val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Goes through _binding because a back press can arrive while no view exists; in
                // that case the activity is finished.
                if (_binding?.accessTokenWebView?.canGoBack() == true) {
                    binding.accessTokenWebView.goBack()
                } else {
                    activity?.finishAfterTransition()
                }
            }
        }
        val onBackPressedDispatcher = requireActivity().onBackPressedDispatcher
        // Tying the callback to this fragment removes it automatically when the fragment is
        // destroyed.
        onBackPressedDispatcher.addCallback(
            this,
            onBackPressedCallback
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAccessWebAccesswebBinding.inflate(layoutInflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        // The WebView is destroyed before the binding is dropped, since afterwards it can no
        // longer be reached.
        _binding?.accessTokenWebView?.destroy()
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view lifecycle scope cancels the request if the view is destroyed first, so
        // initWebView never runs against a null binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // With no target URL nothing is requested and the WebView stays blank.
            val targetUrl = targetWebUrl ?: return@launch
            repository.getRedirectUrl(targetUrl)
                .onSuccess { url ->
                    initWebView(url)
                }
                .onFailure {
                    // Failures are otherwise silent: no page loads and no message is shown.
                    if (IntegrationEnvironment.isDebug()) {
                        it.printStackTrace()
                    }
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards resume and pause to the WebView so its timers and media follow the fragment;
        // this is skipped when no view exists.
        _binding?.accessTokenWebView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        _binding?.accessTokenWebView?.onPause()
    }

    private fun initWebView(url: String) {
        binding.accessTokenWebView.settings.run {
            javaScriptEnabled = true
            mediaPlaybackRequiresUserGesture = true
            domStorageEnabled = true
        }
        binding.accessTokenWebView.webViewClient = object : WebViewClient() {
            // Both overloads funnel into the private Uri version, and any exception returns false,
            // which lets the WebView load the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean = try {
                shouldOverrideUrlLoading(view, request?.url)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean = try {
                shouldOverrideUrlLoading(view, Uri.parse(url))
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

            // Non-http(s) schemes are handed off to other apps via an intent
            private fun shouldOverrideUrlLoading(view: WebView, url: Uri?): Boolean {
                // Only schemes starting with "http" stay in the WebView. For example, "tel:123"
                // has scheme "tel", so needOverride is true, while a null Uri is never overridden.
                val needOverride = url != null && url.scheme?.startsWith("http") != true
                return when {
                    needOverride -> handleUrlIntent(url)
                    else -> false
                }
            }

            private fun handleUrlIntent(uri: Uri?): Boolean {
                try {
                    // URI_INTENT_SCHEME unpacks "intent:" URIs into the intent they describe;
                    // other schemes become a view intent carrying the URI.
                    val intent = Intent.parseUri(uri?.toString() ?: "", Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // With component and selector cleared and BROWSABLE required, the system
                    // chooses the target from the intent's action, data and category, not from a
                    // class named in the URI.
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                } catch (e: Exception) {
                    // Any failure, including no app able to handle the intent, shows a toast
                    // instead.
                    Toast.makeText(requireContext(), R.string.access_web_app_not_installed, Toast.LENGTH_SHORT)
                        .show()
                }
                // Returns true even on failure, so the WebView never tries to load the non-http
                // URL.
                return true
            }
        }
        binding.accessTokenWebView.webChromeClient = object : WebChromeClient() {

        }
        binding.accessTokenWebView.requestFocus()
        binding.accessTokenWebView.loadUrl(url)
    }

    /**
     * 設定傳遞參數
     * @param targetWebUrl 要 access 的網址
     * @param isNeedHandleBackPressed 是否要自行處理 Back Press
     */
    fun setWebArguments(targetWebUrl: String?, isNeedHandleBackPressed: Boolean) {
        // Replaces the whole arguments bundle; onCreate reads it, so call this before the fragment
        // is added.
        arguments = bundleOf(
            KEY_TARGET_WEB_URL to targetWebUrl,
            KEY_IS_NEED_HANDLE_BACK_PRESSED to isNeedHandleBackPressed
        )
    }

    companion object {

        /**
         * Bundle keys shared by setWebArguments and onCreate.
         */
        private const val KEY_TARGET_WEB_URL = "target_web_url_key"
        private const val KEY_IS_NEED_HANDLE_BACK_PRESSED = "is_need_handle_back_pressed"

        /**
         * 取得 AccessWebFragment
         * 只有 targetWebUrl 與 isNeedHandleBackPressed 會被使用，其餘參數不作用
         *
         * @param targetWebUrl            要 access 的網址
         * @param isNeedHandleBackPressed 是否要自行處理 Back Press
         * @return AccessWebFragment
         */
        @JvmStatic
        @Deprecated("change to use backend2, so web about setting will not work, only targetWebUrl can work")
        fun newInstance(
            targetWebUrl: String?,
            authToken: String?,
            guid: String?,
            appId: String?,
            serverUrl: String?,
            isNeedHandleBackPressed: Boolean
        ): AccessWebFragment {
            // authToken, guid, appId and serverUrl are ignored; only the URL and the back flag are
            // passed on.
            return newInstance(targetWebUrl, isNeedHandleBackPressed)
        }

        /**
         * 取得 AccessWebFragment
         *
         * @param targetWebUrl            要 access 的網址
         * @param isNeedHandleBackPressed 是否要自行處理 Back Press
         * @return AccessWebFragment
         */
        @JvmStatic
        fun newInstance(
            targetWebUrl: String?,
            isNeedHandleBackPressed: Boolean
        ): AccessWebFragment {
            val fragment = AccessWebFragment()
            fragment.setWebArguments(
                targetWebUrl,
                isNeedHandleBackPressed
            )
            return fragment
        }
    }
}
