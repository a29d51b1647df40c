package com.privovio.chat.stickers.view.main

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.privovio.integration.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** A tap on a folder of the store list. */
interface StickerMainClickListener {
    fun onClick(view: View, data: StickerMain)
}

/** Loads folder icons for the store list through [fragment]'s view model, while the fragment lives. */
class StickerMainFolderBitmapProvider(private val fragment: Fragment) {
    fun load(folderId: Int, into: ImageView) {
        into.setImageResource(R.drawable.chat_sticker_icon_image_placeholder)
        into.tag = folderId
        fragment.lifecycleScope.launchWhenCreated {
            val bitmap = fragment.getViewModel<StickerMainViewModel>().getFolderIcon(folderId)
            if (bitmap != null && into.tag == folderId) into.setImageBitmap(bitmap)
        }
    }
}

/** Starts and retries folder downloads, and takes folders off the show list, through [fragment]'s view model. */
class StickerMainDownloadStickers(private val fragment: Fragment) {
    fun download(folderId: Int) = fragment.getViewModel<StickerMainViewModel>().download(folderId)

    fun remove(folderId: Int) = fragment.getViewModel<StickerMainViewModel>().remove(folderId)
}

/** Drags folders of the store list to reorder the show list; only in edit mode, and started from the handle. */
class StickerMainItemTouchCallback(private val fragment: Fragment) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    override fun isLongPressDragEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (fragment.getViewModel<StickerMainViewModel>().isEditMode.value == true) {
            super.getMovementFlags(recyclerView, viewHolder)
        } else {
            0
        }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        fragment.getViewModel<StickerMainViewModel>().move(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
}
