/*
 * Binds each StickerMain to a row and shows or hides its controls from the row's download state
 * and the adapter-wide edit mode flag. A row tap goes to clickListener, download, retry and delete
 * go to downloadObject, and touching the move handle starts a drag on itemTouchHelper. Icons load
 * through bitmapProvider. Rows are diffed by folderId, so a state change updates a row in place.
 */
package com.privovio.chat.stickers.view.main

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.privovio.integration.R

/**
 * The store list: each folder with its icon, name and download button / progress / retry / done
 * mark; in edit mode a delete mark and a drag handle instead.
 */
class StickerMainAdapter(
    private val itemTouchHelper: ItemTouchHelper,
    private val bitmapProvider: StickerMainFolderBitmapProvider,
    private val downloadObject: StickerMainDownloadStickers,
    private val clickListener: StickerMainClickListener
) : ListAdapter<StickerMain, StickerMainAdapter.ViewHolder>(DiffCallback) {

    /**
     * Edit mode changes the layout of every row rather than one item's data, so it lives here and
     * not in StickerMain.
     */
    private var isEditMode = false

    @SuppressLint("NotifyDataSetChanged")
    fun toggleEditMode(isEditMode: Boolean) {
        // Switching to the mode already set is a no-op, which avoids a full redraw.
        if (this.isEditMode == isEditMode) return
        this.isEditMode = isEditMode
        // Every row's visibility depends on the flag, so every row must be rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.chat_sticker_layout_sticker_main, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon: ImageView = view.findViewById(R.id.chat_sticker_folder_image_imageView)
        private val name: TextView = view.findViewById(R.id.chat_sticker_folder_name_textView)
        private val download: Button = view.findViewById(R.id.chat_sticker_download_button)
        private val completed: Button = view.findViewById(R.id.chat_sticker_download_completed_button)
        private val progressBar: ProgressBar = view.findViewById(R.id.chat_sticker_download_progressing_progressBar)
        private val progressInfo: TextView = view.findViewById(R.id.chat_sticker_download_progressing_info_textView)
        private val retry: ImageView = view.findViewById(R.id.chat_sticker_download_failed_retry_imageView)
        private val delete: ImageView = view.findViewById(R.id.chat_sticker_folder_delete_imageView)
        private val move: ImageView = view.findViewById(R.id.chat_sticker_detail_folder_move_imageView)

        @SuppressLint("ClickableViewAccessibility")
        fun bind(data: StickerMain) {
            name.text = data.folderName
            bitmapProvider.load(data.folderId, icon)
            // The lambda reads isEditMode when tapped, not when bound, so it follows later toggles
            // even before the row is rebound.
            itemView.setOnClickListener { if (!isEditMode) clickListener.onClick(it, data) }
            download.setOnClickListener { downloadObject.download(data.folderId) }
            retry.setOnClickListener { downloadObject.download(data.folderId) }
            delete.setOnClickListener { downloadObject.remove(data.folderId) }
            // Starting the drag on ACTION_DOWN needs no long press; returning false leaves the
            // event to other handlers.
            move.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) itemTouchHelper.startDrag(this)
                false
            }

            delete.isVisible = isEditMode
            move.isVisible = isEditMode
            val state = data.downloadState
            // The download button also shows for a folder that is on the device but off the show
            // list, because a completed download adds it back to that list.
            download.isVisible = !isEditMode && (state is StickerMain.DownloadState.None ||
                (state is StickerMain.DownloadState.Complete && !state.hasAddToShowList))
            completed.isVisible = !isEditMode && state is StickerMain.DownloadState.Complete && state.hasAddToShowList
            // The done mark is a disabled Button, so it shows but never reacts to taps.
            completed.isEnabled = false
            retry.isVisible = !isEditMode && state is StickerMain.DownloadState.Fail
            // Edit mode hides the progress even while a download runs.
            val inProgress = !isEditMode && state is StickerMain.DownloadState.Progress
            progressBar.isVisible = inProgress
            progressInfo.isVisible = inProgress
            if (state is StickerMain.DownloadState.Progress) {
                // For example, Progress(total 20, successCount 7, failCount 2) fills 7/20 of the
                // bar; failures never advance it, and the text is a fixed string without the
                // counts.
                progressBar.max = state.total
                progressBar.progress = state.successCount
                progressInfo.text = itemView.resources.getString(R.string.chat_sticker_download_progressing)
            }
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<StickerMain>() {
        /**
         * Matching by folderId makes a download-state change a content change of the same row
         * rather than a remove and insert.
         */
        override fun areItemsTheSame(oldItem: StickerMain, newItem: StickerMain) = oldItem.folderId == newItem.folderId
        override fun areContentsTheSame(oldItem: StickerMain, newItem: StickerMain) = oldItem == newItem
    }
}
