package com.privovio.discussblock.model.vo.link

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Patterns
import android.widget.TextView

/**
 * Schemes a link in an article may open. Other schemes (javascript:, intent:, file:...) stay
 * plain text.
 */
private val WHITE_LIST_SCHEMES = listOf("http://", "https://")

/**
 * Shows [content], with its web links of an allowed scheme made clickable.
 */
fun TextView.setWhiteListLinkSpan(content: String) {
    val spannable = SpannableString(content)
    var hasLink = false
    val matcher = Patterns.WEB_URL.matcher(content)
    while (matcher.find()) {
        val url = matcher.group()
        if (WHITE_LIST_SCHEMES.any { url.startsWith(it, ignoreCase = true) }) {
            spannable.setSpan(URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            hasLink = true
        }
    }
    text = spannable
    if (hasLink) {
        movementMethod = LinkMovementMethod.getInstance()
    }
}
