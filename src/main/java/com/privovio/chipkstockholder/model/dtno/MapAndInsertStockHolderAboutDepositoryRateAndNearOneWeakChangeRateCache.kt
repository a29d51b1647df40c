package com.privovio.chipkstockholder.model.dtno

import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache

/**
 * 轉換並存入各級距大戶持股比及一周變化比例快取，略過沒有股票代號的資料
 */
private suspend fun DtnoRepositoryImpl.mapAndInsertStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(holders: List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRate>, expiredTime:Long):List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache> {
    // The early return drops any holder whose commKey is null, so the result can be shorter than
    // holders.
    return holders.mapNotNull {
        // A rate that is null or not a number is stored as null rather than failing the batch. All
        // rows share one expiredTime.
        StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(
            commKey = it.commKey ?: return@mapNotNull null,
            commName = it.commName,
            overHundredDepositoryRate = it.overHundredDepositoryRate?.toDoubleOrNull(),
            overTwoHundredDepositoryRate = it.overTwoHundredDepositoryRate?.toDoubleOrNull(),
            overFourHundredDepositoryRate = it.overFourHundredDepositoryRate?.toDoubleOrNull(),
            overSixHundredDepositoryRate = it.overSixHundredDepositoryRate?.toDoubleOrNull(),
            overEightHundredDepositoryRate = it.overEightHundredDepositoryRate?.toDoubleOrNull(),
            overThousandDepositoryRate = it.overThousandDepositoryRate?.toDoubleOrNull(),
            oneWeekOverHundredChangeRate = it.oneWeekOverHundredChangeRate?.toDoubleOrNull(),
            oneWeekOverTwoHundredChangeRate = it.oneWeekOverTwoHundredChangeRate?.toDoubleOrNull(),
            oneWeekOverFourHundredChangeRate = it.oneWeekOverFourHundredChangeRate?.toDoubleOrNull(),
            oneWeekOverSixHundredChangeRate = it.oneWeekOverSixHundredChangeRate?.toDoubleOrNull(),
            oneWeekOverEightHundredChangeRate = it.oneWeekOverEightHundredChangeRate?.toDoubleOrNull(),
            oneWeekOverThousandChangeRate = it.oneWeekOverThousandChangeRate?.toDoubleOrNull(),
            expiredTime = expiredTime
        )
    }.apply {
        // No insert is made when nothing survives mapping, and the mapped list is returned either
        // way.
        if(isNotEmpty()) {
            cacheDatabase.stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao().insert(*this.toTypedArray())
        }
    }
}
