/*
 * Sets drawables relative to layout direction, so start and end follow right-to-left layouts. A
 * value of 0 leaves that side empty.
 */
package com.privovio.chipkstockholder.ext

import android.widget.TextView
import androidx.annotation.DrawableRes

fun TextView.setDrawable(
    @DrawableRes start: Int = 0,
    @DrawableRes top: Int = 0,
    @DrawableRes end: Int = 0,
    @DrawableRes bottom: Int = 0
) {
    this.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
}
