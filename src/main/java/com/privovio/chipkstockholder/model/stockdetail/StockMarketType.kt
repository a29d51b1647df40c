/*
 * Maps a numeric market code to a market type and the string resource used to display it.
 */
package com.privovio.chipkstockholder.model.stockdetail

import androidx.annotation.StringRes
import com.privovio.chipkstockholder.R

enum class StockMarketType(@StringRes val stringRes: Int) {
    NONE(R.string.app_empty),
    TSE(R.string.app_stock_detail_property_tse),
    OTC(R.string.app_stock_detail_property_otc);

    companion object {
        @JvmStatic
        fun get(value: Int): StockMarketType {
            // Only 1 and 2 are recognised; 0, negatives and any other code fall back to NONE,
            // which displays the empty string resource.
            return when (value) {
                1 -> TSE
                2 -> OTC
                else -> NONE
            }
        }
    }
}
