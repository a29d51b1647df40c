/*
 * Items a tag list can hold: a parcelable stock tag, or one of two singleton rows.
 */
package com.privovio.discussblock.view.post

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class StockTagItem {
    @Parcelize
    data class StockTag(val id: String, val name: String) : StockTagItem(), Parcelable
    object AddTag : StockTagItem()
    object TagQuery : StockTagItem()
}
