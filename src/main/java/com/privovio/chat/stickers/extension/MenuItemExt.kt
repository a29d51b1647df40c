/*
 * Recolors a menu item's title by replacing it with a SpannableString that has one
 * ForegroundColorSpan over the whole text; a null title leaves the item unchanged.
 */
package com.privovio.chat.stickers.extension

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import androidx.annotation.ColorInt

/** Shows the item's current title in [color]. */
fun MenuItem.setTitleColor(@ColorInt color: Int) {
    val text = title?.toString() ?: return
    title = SpannableString(text).apply {
        setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }
}
