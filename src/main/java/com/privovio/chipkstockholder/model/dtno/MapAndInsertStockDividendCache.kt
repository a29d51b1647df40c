package com.privovio.chipkstockholder.model.dtno

import com.privovio.chipkstockholder.model.room.stockInformation.StockDividendCache

private suspend fun DtnoRepositoryImpl.mapAndInsertStockDividendCache(stockDividends: List<StockDividend>, commKey: String, expiredTime:Long):List<StockDividendCache> {
    // Every row gets the same commKey and expiredTime, and a latestDividend that is not a number
    // becomes null.
    return stockDividends.map {
        StockDividendCache(
            commKey = commKey,
            year = it.year,
            latestDividend = it.latestDividend?.toDoubleOrNull(),
            expiredTime = expiredTime
        )
    }.apply {
        // The insert is skipped for an empty list.
        if(isNotEmpty()) {
            cacheDatabase.stockDividendCacheDao().insert(*this.toTypedArray())
        }
    }
}
