/*
 * Lists target kinds, each paired with a string resource for display, with NONE using the empty
 * one.
 */
package com.privovio.chipkstockholder.model.stockdetail

import androidx.annotation.StringRes
import com.privovio.chipkstockholder.R

/**
 * Unlike StockMarketType, it offers no numeric lookup.
 */
enum class TargetType(@StringRes val stringRes: Int) {
    NONE(R.string.app_empty),
    DAY_TRADING(R.string.app_stock_detail_property_day_trading),
    FUTURE(R.string.app_stock_detail_property_future),
    WARRANT(R.string.app_stock_detail_property_warrant)
}
