/*
 * Turns any RecyclerView into a horizontal tag strip. Every strip set up this way shares one
 * holder pool, so tag rows scrolled out of one list can be reused in another.
 */
package com.privovio.discussblock.view.tag

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privovio.discussblock.R
import com.privovio.discussblock.extension.addDividerItemDecoration

/**
 * This module-level pool is shared by all lists passed through setTagRecyclerView and keeps up to
 * 20 spare tag holders.
 */
private val tagViewPool = androidx.recyclerview.widget.RecyclerView.RecycledViewPool().apply {
    setMaxRecycledViews(TagViewHolder.VIEW_TYPE, 20)
}

/**
 * Set Tag RecyclerView
 */
fun RecyclerView.setTagRecyclerView() {
    (layoutManager as? LinearLayoutManager)?.apply {
        // An existing LinearLayoutManager is reused and turned horizontal; otherwise a new
        // horizontal one is created and installed.
        orientation = LinearLayoutManager.HORIZONTAL
    } ?: LinearLayoutManager(context).apply {
        orientation = LinearLayoutManager.HORIZONTAL
        layoutManager = this
    }
    overScrollMode = View.OVER_SCROLL_NEVER
    // With no item animator, diff updates swap tags without change animations.
    itemAnimator = null
    addDividerItemDecoration(R.drawable.empty_divider_10dp)
    setRecycledViewPool(tagViewPool)
}
