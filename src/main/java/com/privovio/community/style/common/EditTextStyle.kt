/*
 * Holds a text field's hint and two colour resource ids as a parcelable value, and applies them to
 * an EditText in one call.
 */
package com.privovio.community.style.common

import android.os.Parcelable
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.privovio.integration.R
import kotlinx.parcelize.Parcelize

/** How a text field looks: its hint and the hint's and text's colours. */
@Parcelize
data class EditTextStyle(
    @StringRes val hint: Int = R.string.community_reply_hint,
    @ColorRes val hintTextColor: Int = R.color.community_newPost_hint_textColor,
    @ColorRes val textColor: Int = R.color.community_forum_post_text_content_color
) : Parcelable {

    companion object {
        fun applyStyleToView(editText: EditText, style: EditTextStyle) {
            editText.setHint(style.hint)
            // ContextCompat.getColor turns each colour resource id into a colour with the field's
            // own context, so these fields must hold resource ids, not colour values.
            editText.setHintTextColor(ContextCompat.getColor(editText.context, style.hintTextColor))
            editText.setTextColor(ContextCompat.getColor(editText.context, style.textColor))
        }
    }
}
