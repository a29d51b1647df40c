/*
 * Adds divider decorations to a RecyclerView from a drawable resource. If the drawable cannot be
 * loaded, nothing is added.
 */
package com.privovio.chipkstockholder.ext

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Takes the orientation from the layout manager, so it does nothing unless that manager is a
 * LinearLayoutManager or a subclass of it.
 */
fun RecyclerView.addDividerItemDecoration(@DrawableRes drawableRes: Int) {
    (layoutManager as? LinearLayoutManager)?.let { manager ->
        ContextCompat.getDrawable(context, drawableRes)?.let {
            addItemDecoration(
                DividerItemDecoration(context, manager.orientation).apply {
                    setDrawable(it)
                }
            )
        }
    }
}

/**
 * Works with any layout manager because the caller gives the orientation. Each call adds one more
 * decoration.
 */
fun RecyclerView.addDividerItemDecoration(@DrawableRes drawableRes: Int, @RecyclerView.Orientation orientation: Int) {
    ContextCompat.getDrawable(context, drawableRes)?.let {
        addItemDecoration(
            DividerItemDecoration(context, orientation).apply {
                setDrawable(it)
            }
        )
    }
}
