package com.privovio.chipkstockholder.model.util

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Rounds only the top corners of a view (the image on top of a dialog): the rounded rectangle
 * reaches one radius below the view, so its bottom corners are cut off.
 */
class ImageTopCircleOutlineProvider(context: Context) : ViewOutlineProvider() {

    private val radius: Float = RADIUS_DP * context.resources.displayMetrics.density

    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height + radius.toInt(), radius)
        view.clipToOutline = true
    }

    companion object {
        private const val RADIUS_DP = 8f
    }
}
