/*
 * Maps integer market codes to markets, each holding the string resource for its label.
 */
package com.privovio.chipkstockholder.model.stockdetail

import androidx.annotation.StringRes
import com.privovio.chipkstockholder.R

enum class MarketType(@StringRes val stringRes: Int) {
    NONE(R.string.app_empty),

    TSE(R.string.app_stock_detail_property_tse),

    OTC(R.string.app_stock_detail_property_otc);

    companion object {

        /**
         * Only 1 (TSE) and 2 (OTC) are known, and any other code, such as 0, yields NONE.
         */
        @JvmStatic
        fun get(value: Int): MarketType {
            return when (value) {
                1 -> TSE
                2 -> OTC
                else -> NONE
            }
        }
    }
}
