package com.privovio.chipkstockholder.model.stockdetail

import com.privovio.chipkstockholder.model.room.property.EtfPropertyCache
import com.privovio.chipkstockholder.model.room.property.StockPropertyCache

/**
 * 股票明細訂閱property abstraction
 */
data class DetailProperty(
    val dayTradingSet: Set<String>,
    val stockFutureSet: Set<String>,
    val hasWarrantSet: Set<String>,
    val stockPropertyMap: Map<String, StockPropertyCache>,
    val etfPropertyMap: Map<String, EtfPropertyCache>
)
