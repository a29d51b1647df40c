/*
 * Draws a drawable line under each visible row of a vertical RecyclerView except the last, inset
 * from the list's own padding by two extra amounts. getItemOffsets reserves the line's height
 * under every row, and onDraw paints into that gap. The setters replace the drawable or the
 * insets, and the new values are read on the next layout or draw pass. In horizontal orientation,
 * space is reserved to the right of each row but nothing is drawn.
 */
package com.privovio.cunstomgroup.recyclerview.search

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider between rows, inset by a left and right padding (vertical lists).
 */
class PaddingDividerItemDecoration(
    context: Context,
    drawableRes: Int,
    private val orientation: Int = LinearLayoutManager.VERTICAL
) : RecyclerView.ItemDecoration() {

    private var divider: Drawable? = ContextCompat.getDrawable(context, drawableRes)
    private var paddingLeft = 0
    private var paddingRight = 0

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    fun setPaddingLeft(padding: Int) {
        paddingLeft = padding
    }

    fun setPaddingRight(padding: Int) {
        paddingRight = padding
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        if (orientation != LinearLayoutManager.VERTICAL) return
        val left = parent.paddingLeft + paddingLeft
        val right = parent.width - parent.paddingRight - paddingRight
        // The loop stops one short of childCount, so the last attached child gets no line; with
        // zero or one child the range is empty and nothing is drawn.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            // A drawable with no intrinsic height (-1 or 0) is still drawn 1 pixel tall, which
            // matches the gap that getItemOffsets reserves.
            drawable.setBounds(left, top, right, top + drawable.intrinsicHeight.coerceAtLeast(1))
            drawable.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With no drawable, no space is reserved; otherwise the gap is at least 1, so an
        // intrinsicHeight of -1 gives 1.
        val height = divider?.intrinsicHeight?.coerceAtLeast(1) ?: 0
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, height) else outRect.set(0, 0, height, 0)
    }
}
