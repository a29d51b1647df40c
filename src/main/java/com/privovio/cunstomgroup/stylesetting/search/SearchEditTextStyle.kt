/*
 * Holds the search field's colour and icon resource ids and applies three of them to an EditText:
 * the text colour, the hint colour and a single background tint for all states.
 */
package com.privovio.cunstomgroup.stylesetting.search

import android.content.res.ColorStateList
import android.os.Parcelable
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.privovio.cunstomgroup.R
import kotlinx.parcelize.Parcelize

/**
 * Look of the search field (resource ids).
 */
@Parcelize
class SearchEditTextStyle(
    @ColorRes val textColor: Int = R.color.search_entry_key_textColor,
    @ColorRes val hintTextColor: Int = R.color.search_editText_textColorHint,
    @ColorRes val backgroundTint: Int = R.color.search_editText_backgroundTint,
    @DrawableRes val inputClearIcon: Int = R.drawable.ic_search_clear
) : Parcelable {
    companion object {
        @JvmStatic
        fun appendStyleToView(editText: EditText, style: SearchEditTextStyle) {
            val context = editText.context
            editText.setTextColor(ContextCompat.getColor(context, style.textColor))
            editText.setHintTextColor(ContextCompat.getColor(context, style.hintTextColor))
            // ColorStateList.valueOf gives one colour for every state, so focus or disabled states
            // do not change the tint.
            editText.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, style.backgroundTint))
        }
    }
}
