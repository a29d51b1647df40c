package com.privovio.chipkstockholder.model.dtno

import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutNearFourWeekChangeRateCache

private suspend fun DtnoRepositoryImpl.mapAndInsertStockHolderAboutNearFourWeekChangeRateCache(holders: List<StockHolderAboutNearFourWeekChangeRate>, expiredTime: Long):List<StockHolderAboutNearFourWeekChangeRateCache> {
    // Holders without a commKey are dropped, so the returned list may be shorter than holders.
    return holders.mapNotNull {
        // A missing or non-numeric change rate becomes null, and all rows share expiredTime.
        StockHolderAboutNearFourWeekChangeRateCache(
            commKey = it.commKey ?: return@mapNotNull null,
            commName = it.commName,
            nearFourWeekHundredDepositoryChangeRate = it.nearFourWeekHundredDepositoryChangeRate?.toDoubleOrNull(),
            nearFourWeekTwoHundredDepositoryChangeRate = it.nearFourWeekTwoHundredDepositoryChangeRate?.toDoubleOrNull(),
            nearFourWeekFourHundredDepositoryChangeRate = it.nearFourWeekFourHundredDepositoryChangeRate?.toDoubleOrNull(),
            nearFourWeekSixHundredDepositoryChangeRate = it.nearFourWeekSixHundredDepositoryChangeRate?.toDoubleOrNull(),
            nearFourWeekEightHundredDepositoryChangeRate = it.nearFourWeekEightHundredDepositoryChangeRate?.toDoubleOrNull(),
            nearFourWeekThousandDepositoryChangeRate = it.nearFourWeekThousandDepositoryChangeRate?.toDoubleOrNull(),
            expiredTime = expiredTime
        )
    }.apply {
        // The insert is skipped when nothing survives mapping.
        if(isNotEmpty()) {
            cacheDatabase.stockHolderAboutNearFourWeekChangeRateCacheDao().insert(*this.toTypedArray())
        }
    }
}
