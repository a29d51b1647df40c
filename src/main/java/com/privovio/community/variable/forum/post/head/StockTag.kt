package com.privovio.community.variable.forum.post.head

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A stock labelled on a post: its code ([stockKey]), name and the poster's bullish/bearish view. */
@Parcelize
data class StockTag(
    val code: String,
    val name: String,
    val bullBear: BullBear = BullBear.NONE
) : Parcelable {
    val stockKey: String get() = code
    val stockName: String get() = name
}

/** The view a tag carries; [value] is what is stored and sent (0 none, 1 bullish, 2 bearish). */
enum class BullBear(val value: Int) {
    NONE(0),
    BULL(1),
    BEAR(2);

    companion object {
        /** The view stored as [value]; an unknown value is [NONE]. */
        fun of(value: Int): BullBear = values().firstOrNull { it.value == value } ?: NONE
    }
}
