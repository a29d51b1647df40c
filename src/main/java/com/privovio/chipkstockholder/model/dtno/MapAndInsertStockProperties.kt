package com.privovio.chipkstockholder.model.dtno

import com.privovio.chipkstockholder.model.room.property.StockPropertyCache

/**
 * 轉換並存入股票屬性快取，略過沒有股票代號的資料
 */
private suspend fun DtnoRepositoryImpl.mapAndInsertStockProperties(stockProperties: List<PropertyRawData>, expiredTime: Long):List<StockPropertyCache> {
    // Rows without a commKey are skipped, and a non-integer tseOrOtc becomes null.
    return stockProperties.mapNotNull {
        StockPropertyCache(
            commKey = it.commKey ?: return@mapNotNull null,
            commName = it.commName,
            tseOrOtc = it.tseOrOtc?.toIntOrNull(),
            expiredTime = expiredTime
        )
    }.apply {
        // An empty result skips the insert.
        if(isNotEmpty()) {
            cacheDatabase.stockPropertyCacheDao().insert(*this.toTypedArray())
        }
    }
}
