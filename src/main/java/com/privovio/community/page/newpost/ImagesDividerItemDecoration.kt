/*
 * Works out each photo's margins from its adapter position alone; an item with NO_POSITION gets
 * none.
 */
package com.privovio.community.page.newpost

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even gaps (8dp) around the photos of a [spanCount]-column grid: outer edges and between columns alike. */
class ImagesDividerItemDecoration(context: Context, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    private val space = (8 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // Integer math for 3 columns and space 24: the left/right margins are 24/8, 16/16 and
        // 8/24, so each pair of neighbours adds up to 24.
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        if (position < spanCount) outRect.top = space
        outRect.bottom = space
    }
}
