/*
 * Shows a folder's stickers in a grid. Each cell first shows a placeholder and then loads its
 * bitmap in a coroutine on the adapter's main-thread scope. Each ViewHolder keeps its own job, so
 * a recycled cell cancels its old load before starting a new one.
 */
package com.privovio.chat.stickers.view.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.privovio.chat.stickers.view.StickerBitmapProvider
import com.privovio.integration.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The stickers of a folder in a grid; each picture comes from [bitmapProvider]. */
class StickerDetailAdapter(
    private val bitmapProvider: StickerBitmapProvider
) : ListAdapter<SingleSticker, StickerDetailAdapter.ViewHolder>(DiffCallback) {

    private val scope = MainScope()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.chat_sticker_layout_single_sticker, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancelling the scope stops every picture load still pending when the adapter leaves its
        // RecyclerView.
        scope.cancel()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: ImageView = view.findViewById(R.id.chat_sticker_single_sticker_imageView)
        private var job: Job? = null

        fun bind(sticker: SingleSticker) {
            // Cancelling first stops a slow load of the previous sticker from overwriting this
            // cell's picture.
            job?.cancel()
            image.setImageResource(R.drawable.chat_sticker_icon_image_placeholder)
            job = scope.launch {
                // A null bitmap leaves the placeholder showing.
                bitmapProvider.getBitmap(sticker.folderId, sticker.stickerId)?.let { image.setImageBitmap(it) }
            }
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<SingleSticker>() {
        /**
         * Both checks use full equality, so any changed field counts as a different item rather
         * than a content change.
         */
        override fun areItemsTheSame(oldItem: SingleSticker, newItem: SingleSticker) = oldItem == newItem
        override fun areContentsTheSame(oldItem: SingleSticker, newItem: SingleSticker) = oldItem == newItem
    }
}
