/*
 * Insets every grid cell by half of spaceDp, in pixels, on all four sides, so two neighbours
 * together leave the full gap; 8dp at density 2.75 gives 11px per side.
 */
package com.privovio.chat.stickers.view.detail

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/** Even space around each sticker of the grid. */
class StickerDetailDecoration(private val spaceDp: Float = 8f) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = (spaceDp * view.resources.displayMetrics.density / 2).roundToInt()
        outRect.set(space, space, space, space)
    }
}
