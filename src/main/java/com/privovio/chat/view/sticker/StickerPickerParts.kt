/*
 * Shows the sticker picker's pages. StickersPagerAdapter makes one StickerPageFragment per folder
 * id, and each page fills a four-column grid from the sticker ids that StickerModel has cached for
 * its folder, loading each image in a coroutine. A page's only selection state is the picked
 * sticker id, and every tap changes it and redraws the grid. A tap on the sticker that is already
 * picked passes the folder and sticker ids to the parent fragment when that parent implements
 * ISendSticker. The two extension functions load a folder's icon for a tab, and the unselected
 * form has its colour removed.
 */
package com.privovio.chat.view.sticker

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.privovio.chat.stickers.model.StickerModel
import com.privovio.integration.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

/** Sends a sticker into the room (the picker does it for its pages). */
interface ISendSticker {
    /**
     * StickerPageFragment passes its folder id as packageId.
     */
    fun sendSticker(packageId: Int, stickerId: Int)
}

/** A sticker list that can drop its pending choice. */
interface IStickerList {
    fun neutralizeStickers()
}

/** The picker's pages, one per folder id. */
class StickersPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    folderIds: List<Int>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private var folderIds: List<Int> = folderIds

    fun updateFolderIds(folderIds: List<Int>) {
        // List equality compares element by element, so the same ids in the same order skip the
        // full refresh, while [3, 7] against [7, 3] still refreshes.
        if (this.folderIds == folderIds) return
        this.folderIds = folderIds.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = folderIds.size

    /**
     * Folder ids serve as stable item ids, so a page's fragment follows its folder when the list
     * is reordered. containsItem must answer for exactly these ids, because FragmentStateAdapter
     * uses it to decide which kept fragments to drop.
     */
    override fun getItemId(position: Int): Long = folderIds[position].toLong()

    override fun containsItem(itemId: Long): Boolean = folderIds.any { it.toLong() == itemId }

    override fun createFragment(position: Int): Fragment = StickerPageFragment.newInstance(folderIds[position])
}

/**
 * One folder's stickers: the first tap picks a sticker (shown larger), a second tap on it sends it
 * through the parent [ISendSticker]; [neutralizeStickers] drops the pick.
 */
class StickerPageFragment : Fragment(), IStickerList {

    private val stickerModel: StickerModel by lazy { get() }
    /**
     * Null when nothing is picked. It is kept only in this instance, not in saved state.
     */
    private var picked: Int? = null
    private var stickerIds: List<Int> = emptyList()
    /**
     * Set only while the view exists, so redraw calls after onDestroyView do nothing.
     */
    private var list: RecyclerView? = null

    /**
     * Read from the arguments that newInstance sets, and requireArguments throws when a page has
     * none.
     */
    private val folderId: Int
        get() = requireArguments().getInt(ARG_FOLDER_ID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.chat_fragment_sticker_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recycler = view.findViewById<RecyclerView>(R.id.sticker_recyclerView)
        list = recycler
        recycler.layoutManager = GridLayoutManager(requireContext(), COLUMNS)
        recycler.adapter = Adapter()
        // Only the cache is read, so a folder id absent from it leaves the grid empty.
        stickerIds = stickerModel.getCachedFolders().firstOrNull { it.folderId == folderId }?.stickerIds.orEmpty()
        recycler.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        list = null
        super.onDestroyView()
    }

    override fun neutralizeStickers() {
        if (picked == null) return
        picked = null
        list?.adapter?.notifyDataSetChanged()
    }

    private fun onTap(stickerId: Int) {
        // For example, tapping 5 picks 5, and tapping 5 again sends (folder, 5) and clears the
        // pick. Tapping 6 while 5 is picked moves the pick without sending.
        if (picked == stickerId) {
            (parentFragment as? ISendSticker)?.sendSticker(folderId, stickerId)
            picked = null
        } else {
            picked = stickerId
        }
        // The whole grid is redrawn because both the old and the new picked cell change.
        list?.adapter?.notifyDataSetChanged()
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.chat_layout_sticker_grid_item, parent, false)
            ) {}

        override fun getItemCount(): Int = stickerIds.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val stickerId = stickerIds[position]
            val image = holder.itemView.findViewById<ImageView>(R.id.stickers_imageView)
            image.isSelected = picked == stickerId
            image.scaleX = if (picked == stickerId) PICKED_SCALE else 1f
            image.scaleY = image.scaleX
            image.setOnClickListener { onTap(stickerId) }
            // Item views are recycled, so the tag records which sticker this view shows now, and
            // the load below sets its bitmap only if the view still shows that sticker.
            image.tag = stickerId
            // Tied to the view's lifecycle, so pending loads are cancelled with the view.
            viewLifecycleOwner.lifecycleScope.launch {
                val bitmap = stickerModel.getStickerBitmap(folderId, stickerId)
                if (image.tag == stickerId) image.setImageBitmap(bitmap)
            }
        }
    }

    companion object {
        private const val ARG_FOLDER_ID = "folder_id"
        private const val COLUMNS = 4
        private const val PICKED_SCALE = 1.2f

        fun newInstance(folderId: Int) = StickerPageFragment().apply {
            arguments = Bundle().apply { putInt(ARG_FOLDER_ID, folderId) }
        }
    }
}

/** The folder's icon for its selected tab (from the sticker store); null when the folder has none. */
internal suspend fun Fragment.loadSelectedDrawable(folderId: Int): Drawable? {
    // A null icon from the model gives a null drawable, so the tab has no icon.
    val bitmap = get<StickerModel>().getFolderIcon(folderId, fetchIfMissing = true) ?: return null
    return BitmapDrawable(resources, bitmap)
}

/** The folder's icon greyed, for its tab when not selected. */
internal suspend fun Fragment.loadUnselectedDrawable(folderId: Int): Drawable? {
    val drawable = loadSelectedDrawable(folderId) ?: return null
    // Zero saturation turns the icon grey, and the filter is set on this new drawable only.
    drawable.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
    return drawable
}
