package com.privovio.chipkstockholder.model.customgroup

import com.privovio.chipkstockholder.model.sort.Sort
import kotlinx.coroutines.flow.FlowCollector

/**
 * Extension function to emit stock info sort.
 */
internal suspend fun FlowCollector<Sort>.emitStockInfo() {
    // Emits the StockInfo base sort once and nothing else.
    emit(Sort.Base.StockInfo)
}
