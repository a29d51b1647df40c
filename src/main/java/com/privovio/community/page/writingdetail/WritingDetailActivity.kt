/*
 * Shows one community writing in a WebView with a reply bar for comments underneath. Callers build
 * the launch intent with createIntent, and onCreate passes that bundle to the view model before
 * the page URL is read from it and loaded. The WebView keeps http and https navigation for itself
 * and hands any other scheme to another app as an intent. Replies go either through the inline
 * send button or through CommentDialogFragment, which shares its draft with the edit text. The
 * view model reports the comment count and each create result back through LiveData observed here.
 */
package com.privovio.community.page.writingdetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.privovio.community.extension.hideKeyBoard
import com.privovio.community.extension.toast
import com.privovio.community.model.analytics.CommunityLogger
import com.privovio.community.model.analytics.event.CommunityEvent
import com.privovio.community.page.writingdetail.comment.CommentDialogFragment
import com.privovio.community.page.writingdetail.comment.data.CreateCommentEvent
import com.privovio.community.page.writingdetail.data.WritingDetailBundle
import com.privovio.integration.R
import com.privovio.integration.databinding.CommunityActivityWritingDetailBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class WritingDetailActivity : AppCompatActivity() {

    companion object {
        private const val WRITING_DETAIL_BUNDLE = "writing_detail_bundle"

        private const val COMMENT_COUNT_MAX = 99

        /**
         * Only path shown that stores the id and url under the private extra key that initData
         * later reads back.
         */
        fun createIntent(context: Context, id: Long, url: String): Intent {
            val data = WritingDetailBundle(
                id = id,
                url = url
            )
            return Intent(context, WritingDetailActivity::class.java).apply {
                putExtra(
                    WRITING_DETAIL_BUNDLE,
                    data
                )
            }
        }
    }

    private val viewModel: WritingDetailViewModel by viewModel()
    private lateinit var binding: CommunityActivityWritingDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommunityActivityWritingDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initData must run before loadUrl below, because viewModel.writingUrl comes from the
        // bundle handed over here.
        initData()
        initView()
        initReply()
        initObserver()

        binding.contentWebView.requestFocus()
        binding.contentWebView.loadUrl(viewModel.writingUrl)

        viewModel.getCommentCountByNoteIds()
    }

    override fun onResume() {
        super.onResume()
        binding.contentWebView.onResume()
    }

    private fun initData() {
        // If the extra is absent, nothing is passed to the view model and the later calls use
        // whatever it already holds.
        intent.getParcelableExtra<WritingDetailBundle>(WRITING_DETAIL_BUNDLE)?.also {
            viewModel.setWritingDetailBundle(it)
        }
    }

    private fun initView() {
        binding.replyEditText.setOnClickListener {
            CommunityLogger.logEvent(CommunityEvent.WritingDetail.MessageType)
        }
        binding.backImageView.setOnClickListener {
            onBackPressed()
        }
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webViewSetting = binding.contentWebView.settings
        webViewSetting.javaScriptEnabled = true
        webViewSetting.mediaPlaybackRequiresUserGesture = true
        webViewSetting.domStorageEnabled = true
        webViewSetting.loadWithOverviewMode = true
        webViewSetting.useWideViewPort = true
        webViewSetting.setSupportZoom(true)
        webViewSetting.builtInZoomControls = true
        webViewSetting.displayZoomControls = false

        binding.contentWebView.webViewClient = object : WebViewClient() {

            // API 24+ entry point: it delegates to the Uri-based helper, and any exception is
            // logged and returns false so the WebView loads the request itself.
            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return try {
                    shouldOverrideUrlLoading(
                        view = view,
                        url = request?.url
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }

            // Entry point for older API levels: it parses the string into a Uri and uses the same
            // helper and the same fallback to false.
            @Deprecated("Has already replace with up override.")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return try {
                    shouldOverrideUrlLoading(view = view, url = Uri.parse(url))
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }

            // Returning false lets the WebView load the URL. A null URL or any scheme starting
            // with "http", such as https, stays in the page. Any other scheme, including a missing
            // one, goes to handleUrlIntent, which always returns true so the WebView never tries
            // to load it.
            private fun shouldOverrideUrlLoading(view: WebView?, url: Uri?): Boolean {
                return when {
                    url == null -> false

                    url.scheme?.startsWith("http") != true -> {
                        handleUrlIntent(url = url)
                    }

                    else -> {
                        // http(s) links are loaded by the WebView itself
                        false
                    }
                }
            }

            /**
             * 連結其他 App
             */
            private fun handleUrlIntent(url: Uri?): Boolean {
                try {
                    // URI_INTENT_SCHEME lets intent: URIs carry a full Intent. Adding
                    // CATEGORY_BROWSABLE and clearing component and selector means the page cannot
                    // name an exact target, so only activities that accept browsable intents can
                    // match.
                    val intent = Intent.parseUri(url?.toString() ?: "", Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                } catch (e: Exception) {
                    // Both a parse error and a missing handler land here as a short toast, and the
                    // link still counts as handled.
                    Toast.makeText(
                        this@WritingDetailActivity,
                        R.string.community_app_not_installed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return true
            }
        }
        binding.contentWebView.webChromeClient = WebChromeClient()
    }

    /**
     * Both the system back key and backImageView step back through the page history first and
     * close the activity only when no history is left.
     */
    override fun onBackPressed() {
        if (binding.contentWebView.canGoBack()) {
            binding.contentWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun initReply() {
        binding.replyCommentImageButton.setOnClickListener {
            CommunityLogger.logEvent(CommunityEvent.WritingDetail.MessageIcon)
            // Hides the keyboard of the inline field before the dialog takes over input.
            if (binding.replyEditText.isFocused) {
                binding.replyEditText.clearFocus()
                hideKeyBoard()
            }
            with(supportFragmentManager) {
                // A second tap while the dialog is already showing does nothing. A fragment that
                // exists but is hidden or being removed is replaced by a new one under the same
                // tag.
                findFragmentByTag(CommentDialogFragment.TAG)?.also {
                    if (it is CommentDialogFragment) {
                        if (it.dialog?.isShowing == true && !it.isRemoving) {
                            // 代表已經打開
                            return@setOnClickListener
                        }
                    }
                }

                // The dialog starts from the inline draft and the last known count, or 0 before
                // the count loads. On close its draft is written back, so both inputs hold the
                // same text.
                val commentDialogFragment = CommentDialogFragment.newInstance(
                    noteId = viewModel.writingId,
                    draft = binding.replyEditText.text.toString(),
                    commentCount = viewModel.commentCount.value ?: 0
                ).also {
                    /**
                     * 回復留言對話框 關閉時事件
                     *
                     * 變更留言草稿
                     */
                    it.setOnCloseClick { draft, _ ->
                        binding.replyEditText.setText(draft)
                    }
                }
                commentDialogFragment.show(this, CommentDialogFragment.TAG)
            }
        }
        binding.replySendImageView.setOnClickListener {
            val text: String = binding.replyEditText.text.toString()
            // Only an empty field is ignored, so text made only of spaces is still sent.
            if (text.isNotEmpty()) {
                CommunityLogger.logEvent(CommunityEvent.WritingDetail.SendMessage)
                viewModel.createComment(text)
            }
        }
    }

    private fun initObserver() {
        viewModel.createCommentEvent.observe(this) { event ->
            when (event) {
                is CreateCommentEvent.Success -> {
                    // After a successful post the comment button is tinted, and the draft is
                    // cleared and unfocused.
                    binding.replyCommentImageButton.setColorFilter(
                        ContextCompat.getColor(
                            this,
                            R.color.community_color_ffb13c
                        )
                    )
                    binding.replyEditText.setText("")
                    binding.replyEditText.clearFocus()
                    hideKeyBoard()
                    toast(R.string.community_comment_add_success_info)
                }
                is CreateCommentEvent.Failure -> {
                    toast(R.string.community_comment_add_failure_info)
                }
            }
        }
        viewModel.commentCount.observe(this) {
            binding.replyCommentCountTextView.text = commentUpperLimit(commentCount = it)
        }
    }

    /**
     * Caps the label at COMMENT_COUNT_MAX. For example, 99 shows "99" and 100 shows "99+".
     */
    private fun commentUpperLimit(commentCount: Int): String {
        return if (commentCount > COMMENT_COUNT_MAX) {
            "99+"
        } else {
            commentCount.toString()
        }
    }
}
