package com.privovio.discussblock.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * Inflates [layoutRes] with this group as parent, not attached (for a RecyclerView item).
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * Draws [drawableRes] between the items of a vertical list.
 */
fun RecyclerView.addDividerItemDecoration(@DrawableRes drawableRes: Int) {
    val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    ContextCompat.getDrawable(context, drawableRes)?.let { decoration.setDrawable(it) }
    addItemDecoration(decoration)
}

fun View.gone() {
    visibility = View.GONE
}
