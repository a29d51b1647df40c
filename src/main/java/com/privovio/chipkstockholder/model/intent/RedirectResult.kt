/*
 * Parcelable outcome of resolving a redirect: do nothing, open a Page, or show announcement text.
 */
package com.privovio.chipkstockholder.model.intent

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class RedirectResult : Parcelable {
    @Parcelize
    object Nothing : RedirectResult()

    @Parcelize
    data class ToPage(val page: Page) : RedirectResult()

    @Parcelize
    data class Announcement(val content: String) : RedirectResult()
}
