/*
 * Shows one video in a WebView on a screen whose background, back icon and title colour come from
 * a passed-in style. The caller builds the launch intent with createIntent, and onCreate reads
 * those extras into the view model and fields before building the screen. A YouTube video is drawn
 * from an inline iframe page. The other VideoDetail variant asks the view model for a URL and
 * waits for a success or error event. A progress dialog is shown before loading and dismissed
 * whichever way loading ends.
 */
package com.privovio.community.page.videodetail

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.webkit.WebViewClientCompat
import com.privovio.community.extension.toast
import com.privovio.community.page.main.dialog.ProgressingDialogFragment
import com.privovio.community.style.web.CommunityWebStyle
import com.privovio.integration.R
import com.privovio.integration.databinding.CommunityActivityVideoDetailBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class VideoDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Each key is read back in initData under the same name, so the two sides must stay in
         * step.
         */
        private const val PREVIEW_URL: String = "preview_url"
        private const val TITLE: String = "title"
        private const val VIDEO_DETAIL: String = "video_detail"
        private const val WEB_STYLE_KEY = "community_web_style_key"
        /**
         * These four constants feed loadDataWithBaseURL for the YouTube case; a zero body margin
         * and a device-width viewport let the 100% sized iframe fill the WebView edge to edge.
         */
        private const val YOUTUBE_IFRAME_MIME_TYPE = "text/html"
        private const val YOUTUBE_IFRAME_ENCODING = "UTF-8"
        private const val YOUTUBE_IFRAME_STYLE = "<style type=\"text/css\">body{margin:0;}</style>"
        private const val YOUTUBE_IFRAME_META = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />"

        fun createIntent(
            context: Context,
            title: String,
            previewUrl: String,
            videoDetail: VideoDetail,
            style: CommunityWebStyle
        ): Intent {
            // VideoDetail and the style travel as Parcelable extras; initData copes with any that
            // are absent.
            return Intent(context, VideoDetailActivity::class.java).apply {
                putExtra(TITLE, title)
                putExtra(PREVIEW_URL, previewUrl)
                putExtra(VIDEO_DETAIL, videoDetail)
                putExtra(WEB_STYLE_KEY, style)
            }
        }
    }

    /**
     * Assigned first in onCreate; every other method reaches views through it.
     */
    private lateinit var binding: CommunityActivityVideoDetailBinding

    /**
     * Resolved through Koin; initData fills title, preview image and video detail before anything
     * reads them.
     */
    private val viewModel: VideoDetailModel by viewModel()
    /**
     * 網頁樣式
     */
    private lateinit var webStyle: CommunityWebStyle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommunityActivityVideoDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initData must run first, because initToolbar reads viewModel.title, setStyle reads the
        // lateinit webStyle and loadVideo reads viewModel.videoDetail. setStyle runs after
        // initView, so its title replaces the one initToolbar set. observeViewModel shows the
        // progress dialog, which loadVideo may dismiss at once, so it must come before loadVideo.
        initData()
        initView()
        setStyle()
        observeViewModel()
        loadVideo()
    }

    private fun setStyle() {
        binding.videoDetailContainerConstraintLayout.setBackgroundColor(
            ContextCompat.getColor(this, webStyle.backgroundColor)
        )
        binding.backImageView.setImageResource(webStyle.backIcon)
        binding.toolbarTitleTextView.text = webStyle.title
        binding.toolbarTitleTextView.setTextColor(
            ContextCompat.getColor(this, webStyle.titleTextColor)
        )
    }

    private fun loadVideo() {
        // For the non-YouTube variant, progress stays up until getVideoEvent fires.
        when (val video = viewModel.videoDetail) {
            is VideoDetail.CMoneyVideo -> viewModel.getVideoUrl(video.id)
            is VideoDetail.YoutubeVideo -> {
                hideProgress()
                val videoHtml = "<iframe width=100% height=100% " +
                    "src=\"https://www.youtube.com/embed/${video.id}\" " +
                    "title=\"YouTube video player\" frameborder=\"0\" " +
                    "allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture\" " +
                    "allowfullscreen></iframe>"
                val iframeVideoHtml = YOUTUBE_IFRAME_META + YOUTUBE_IFRAME_STYLE + videoHtml
                // With a null base URL the string itself is the page, and the iframe fetches the
                // player from YouTube.
                binding.webView.loadDataWithBaseURL(null, iframeVideoHtml, YOUTUBE_IFRAME_MIME_TYPE, YOUTUBE_IFRAME_ENCODING, null)
            }
            // With no video, the dialog is dismissed and the WebView stays empty.
            null -> {
                hideProgress()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than landscape or portrait leaves the window flags unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
    }

    override fun onResume() {
        super.onResume()
        // The WebView is paused and resumed together with the activity.
        binding.webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    private fun observeViewModel() {
        // Both outcomes dismiss progress first. Success loads the returned URL, while an error
        // only shows a toast and leaves the WebView blank.
        viewModel.getVideoEvent.observe(this) { event ->
            when (event) {
                is VideoDetailModel.GetVideoEvent.Success -> {
                    hideProgress()
                    binding.webView.loadUrl(event.url)
                }
                is VideoDetailModel.GetVideoEvent.Error -> {
                    hideProgress()
                    toast(R.string.community_video_url_get_error)
                }
            }
        }
        // showNow commits synchronously, so hideProgress can find the dialog by the Progressing
        // tag straight away, even from loadVideo in the same onCreate.
        ProgressingDialogFragment.newInstance().showNow(supportFragmentManager, "Progressing")
    }

    /**
     * When no dialog with that tag exists, the as? cast yields null and nothing happens.
     */
    private fun hideProgress() {
        (supportFragmentManager.findFragmentByTag("Progressing") as? DialogFragment)?.dismiss()
    }

    private fun initView() {
        initToolbar()
        // Touches on the overlay go to the WebView, and its return value decides whether the event
        // is consumed.
        binding.webViewTouchView.setOnTouchListener { _, event ->
            binding.webView.onTouchEvent(event)
        }
        binding.webView.settings.apply {
            // The embedded player needs JavaScript; wide viewport with overview mode fits the page
            // width to the view.
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            allowFileAccess = true
            cacheMode = WebSettings.LOAD_DEFAULT
            javaScriptCanOpenWindowsAutomatically = true
        }
        binding.webView.apply {
            webViewClient = MyWebViewClient()
            webChromeClient = MyWbChromeClient()
        }
    }

    private fun initToolbar() {
        binding.toolbarTitleTextView.text = viewModel.title
        binding.backImageView.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initData() {
        // The lambda ends in an assignment and yields Unit, so the ?: branch runs only when intent
        // is null. Missing string or video extras leave the view model values unchanged, and a
        // missing style falls back to a default CommunityWebStyle.
        intent?.let {
            it.getStringExtra(TITLE)?.run {
                viewModel.title = this
            }
            it.getStringExtra(PREVIEW_URL)?.run {
                viewModel.previewImage = this
            }
            it.getParcelableExtra<VideoDetail>(VIDEO_DETAIL)?.run {
                viewModel.videoDetail = this
            }
            webStyle = intent.getParcelableExtra(WEB_STYLE_KEY) ?: CommunityWebStyle()
        } ?: let {
            webStyle = CommunityWebStyle()
        }
    }

    // ===後面請勿新增程式邏輯===

    private inner class MyWbChromeClient : WebChromeClient() {

        /**
         * Holds the full-screen view the page requested so that onHideCustomView can remove that
         * same view.
         */
        private var customView: View? = null

        /**
         * Called when the page leaves full screen; the view added in onShowCustomView is detached
         * and the reference cleared.
         */
        override fun onHideCustomView() {
            (window.decorView as FrameLayout).removeView(customView)
            customView = null
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // The full-screen player view is laid over the whole window with MATCH_PARENT in
            // both directions.
            customView = view
            (window.decorView as FrameLayout).addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Every link navigation stays inside this WebView, because the URL is loaded here and true
     * tells the WebView the load is handled.
     */
    private class MyWebViewClient : WebViewClientCompat() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        /**
         * Both page callbacks only call through to the base class.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }
    }
}
