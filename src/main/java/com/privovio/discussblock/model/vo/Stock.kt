package com.privovio.discussblock.model.vo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Data class to present Stock.
 *
 * @property [id] The id for stock.
 * @property [name] The name for stock.
 */
@Parcelize
data class Stock(
    val id: String,
    val name: String
) : Parcelable {

    /**
     * Because Stock is a data class, any Stock("", "") equals NONE.
     */
    companion object {
        /**
         * It represent "None Stock", so it has no id nor name.
         */
        val NONE: Stock by lazy { Stock("", "") }
    }
}
