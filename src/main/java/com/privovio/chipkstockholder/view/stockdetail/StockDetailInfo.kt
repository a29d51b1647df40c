/*
 * Holds a stock's key and its display name as one value.
 */
package com.privovio.chipkstockholder.view.stockdetail

data class StockDetailInfo(
    val commKey: String,
    val commName: String,
)
