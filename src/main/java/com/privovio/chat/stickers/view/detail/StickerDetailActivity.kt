/*
 * Shows the details of one sticker folder and lets the user download it. The folder id comes from
 * the launching intent or from saved state and is passed to the view model as a Koin parameter.
 * The view model's stickerDetail LiveData drives the whole screen: folder text and icon, the
 * download button, the progress and retry views, and the sticker grid. The adapter loads bitmaps
 * through the same view model, and pressing back reports through the activity result whether the
 * view model saw changes.
 */
package com.privovio.chat.stickers.view.detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.privovio.chat.stickers.view.StickerBitmapProvider
import com.privovio.integration.R
import com.privovio.integration.databinding.ChatStickerActivityStickerDetailBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class StickerDetailActivity : AppCompatActivity() {

    private lateinit var binding: ChatStickerActivityStickerDetailBinding

    /**
     * Stays 0 until initFolderId runs, and the view model reads it only on first access, so
     * initFolderId must run before anything touches stickerDetailViewModel.
     */
    private var folderId: Int = 0

    /**
     * 表情貼詳細畫面 View Model
     */
    private val stickerDetailViewModel: StickerDetailViewModel by viewModel {
        // Evaluated once, when the view model is first created, so later changes to folderId do
        // not reach it.
        parametersOf(folderId)
    }

    /**
     * 表情貼載入 Adapter
     */
    private val stickerDetailAdapter: StickerDetailAdapter by lazy {
        StickerDetailAdapter(object : StickerBitmapProvider {
            override suspend fun getBitmap(folderId: Int, stickerId: Int): Bitmap? {
                // Lazy, so the adapter's bitmap requests are the first to reach the view model
                // only if they come before any other use of it.
                return stickerDetailViewModel.getStickerBitmap(folderId, stickerId)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatStickerActivityStickerDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 接收資料
        initFolderId(savedInstanceState)

        // 設定 toolbar
        binding.chatStickerDetailToolbar.setNavigationIcon(R.drawable.chat_sticker_icon_arrow_back)
        binding.chatStickerDetailToolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // 設定下載按鈕
        binding.chatStickerDetailDownloadSingleButton.setOnClickListener {
            stickerDetailViewModel.downloadStickers()
        }
        // 設定下載失敗重新下載
        binding.chatStickerDetailDownloadFailedRetryImageView.setOnClickListener {
            stickerDetailViewModel.downloadStickers()
        }

        // 設定 RecyclerView
        binding.chatStickerDetailStickersRecyclerView.adapter = stickerDetailAdapter
        binding.chatStickerDetailStickersRecyclerView.addItemDecoration(StickerDetailDecoration())

        // Observe 資料
        stickerDetailViewModel.stickerDetail.observe(this) { stickerDetail ->
            if (stickerDetail == null) {
                // Skips null emissions, so the screen keeps whatever it last showed.
                return@observe
            }
            setFolderInfo(stickerDetail)
            setDownloadButtonState(stickerDetail)
            controlDownloadProgress(stickerDetail)
            // 下載時不用再去更新 RecyclerView
            if (stickerDetail.downloadState is StickerDetail.DownloadState.Progress) {
                // Returns before the list is built, so progress updates change only the header
                // views and the grid is not resubmitted.
                return@observe
            }
            // Builds one item for each id in stickerIds, and each item carries the folder id from
            // the same emission.
            val singleStickers = stickerDetail.stickerIds.map { position ->
                SingleSticker(stickerDetail.folderId, position)
            }
            stickerDetailAdapter.submitList(singleStickers)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STICKER_FOLDER_ID_KEY, folderId)
    }

    override fun onBackPressed() {
        dealBackPressed()
        // setResult is called before super, because super may finish the activity and the result
        // must already be set.
        super.onBackPressed()
    }

    /**
     * 處理 back button, 告知外面是否更新過資料
     */
    private fun dealBackPressed() {
        if (stickerDetailViewModel.hasChanged) {
            setResult(RESULT_OK)
        } else {
            setResult(RESULT_CANCELED)
        }
    }

    /**
     * 初始化表情貼 folder id
     */
    private fun initFolderId(savedInstanceState: Bundle?) {
        val intent = intent
        // The intent extra wins whenever an intent exists, and saved state is read only when the
        // intent is null; a missing key gives 0 in both cases.
        if (intent != null) {
            folderId = intent.getIntExtra(
                STICKER_FOLDER_ID_KEY,
                0
            )
        } else if (savedInstanceState != null) {
            folderId = savedInstanceState.getInt(
                STICKER_FOLDER_ID_KEY,
                0
            )
        }
    }

    /**
     * 設定表情貼文字資料
     */
    private fun setFolderInfo(stickerDetail: StickerDetail) {
        binding.chatStickerDetailFolderNameTextView.text = stickerDetail.folderName
        binding.chatStickerDetailFolderDescriptionTextView.text = stickerDetail.folderDescription
        // Starts a new coroutine on every emission, so the icon is fetched again for each state
        // change; a null bitmap shows the placeholder instead.
        lifecycleScope.launch {
            val iconBitmap =
                stickerDetailViewModel.getFolderIcon(stickerDetail.folderId, true)
            if (iconBitmap == null) {
                binding.chatStickerDetailFolderIconImageView.setImageResource(R.drawable.chat_sticker_icon_image_placeholder)
            } else {
                binding.chatStickerDetailFolderIconImageView.setImageBitmap(iconBitmap)
            }
        }
    }

    /**
     * 控制下載按鈕顯示
     */
    private fun setDownloadButtonState(stickerDetail: StickerDetail) {
        // Disabled only when the state is Complete and hasAddToShowList is true; Complete with
        // hasAddToShowList false leaves the button enabled with the download label.
        val enable = !(stickerDetail.downloadState is StickerDetail.DownloadState.Complete &&
                stickerDetail.downloadState.hasAddToShowList)
        binding.chatStickerDetailDownloadSingleButton.isEnabled = enable

        binding.chatStickerDetailDownloadSingleButton.text = if (enable) {
            resources.getString(R.string.chat_sticker_download_single_detail)
        } else {
            resources.getString(R.string.chat_sticker_download_single_detail_finish)
        }
    }

    /**
     * 控制下載進度顯示
     */
    private fun controlDownloadProgress(stickerDetail: StickerDetail) {
        if (stickerDetail.downloadState is StickerDetail.DownloadState.Progress) {
            binding.chatStickerDetailDownloadSingleButton.visibility = View.GONE
            binding.chatStickerDetailDownloadFailedRetryImageView.visibility = View.GONE

            binding.chatStickerDetailDownloadProgressingInfoTextView.visibility = View.VISIBLE
            binding.chatStickerDetailDownloadProgressingProgressBar.visibility = View.VISIBLE
            // successCount is measured against the max set in the idle branch; with 24 stickers
            // the max is 24, so 12 successes fill half the bar.
            binding.chatStickerDetailDownloadProgressingProgressBar.progress = stickerDetail.downloadState.successCount
        } else if (stickerDetail.downloadState is StickerDetail.DownloadState.Fail) {
            binding.chatStickerDetailDownloadSingleButton.visibility = View.GONE
            binding.chatStickerDetailDownloadProgressingInfoTextView.visibility = View.GONE

            binding.chatStickerDetailDownloadFailedRetryImageView.visibility = View.VISIBLE
            // The bar stays visible on failure, next to the retry icon, and keeps the last
            // progress value.
            binding.chatStickerDetailDownloadProgressingProgressBar.visibility = View.VISIBLE
        } else {
            // max is set only in this branch, so it must be set from a non-progress emission
            // before a download starts for the progress values to scale correctly.
            binding.chatStickerDetailDownloadProgressingProgressBar.max = stickerDetail.stickerIds.size

            binding.chatStickerDetailDownloadSingleButton.visibility = View.VISIBLE
            binding.chatStickerDetailDownloadProgressingInfoTextView.visibility = View.GONE
            binding.chatStickerDetailDownloadFailedRetryImageView.visibility = View.GONE
            binding.chatStickerDetailDownloadProgressingProgressBar.visibility = View.GONE
        }
    }

    companion object {
        /**
         * 傳入 folder id key
         */
        private const val STICKER_FOLDER_ID_KEY = "sticker_folder_id_key"

        /**
         * 創建 intent
         */
        fun createIntent(context: Context, folderId: Int): Intent {
            // Uses the same key that initFolderId reads, so callers should start this screen
            // through this method.
            return Intent(context, StickerDetailActivity::class.java)
                .putExtra(STICKER_FOLDER_ID_KEY, folderId)
        }
    }
}
