/*
 * Selects a stock-list source: a custom group by its list position, or a pick-stock list by its
 * type.
 */
package com.privovio.chipkstockholder.model.stockdetail

import com.privovio.chipkstockholder.model.room.pickstock.PickStockType

sealed class KeyWithNameParam {
    data class FromCustomGroup(val position: Int) : KeyWithNameParam()
    data class FromPickStock(val pickStockType: PickStockType): KeyWithNameParam()
}
