package com.privovio.chipkstockholder.model.dtno

import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444903StockInformationCache

/**
 * Every entry is kept under the same commKey and expiredTime. Values that fail to parse become
 * null, not 0. The accumulation fields parse as Long, so "1.5" gives null. Nothing is inserted
 * when the list is empty.
 */
private suspend fun DtnoRepositoryImpl.mapAndInsertDtno15444903StockInformationCache(
    informationList: List<Dtno15444903StockInformation>,
    commKey: String,
    expiredTime: Long
): List<Dtno15444903StockInformationCache> = informationList.map { information ->
    Dtno15444903StockInformationCache(
        commKey = commKey,
        year = information.year,
        netWorth = information.netWorth?.toDoubleOrNull(),
        roe = information.roe?.toDoubleOrNull(),
        roa = information.roa?.toDoubleOrNull(),
        grossMargin = information.grossMargin?.toDoubleOrNull(),
        operatingRate = information.operatingRate?.toDoubleOrNull(),
        netInterestRate = information.netInterestRate?.toDoubleOrNull(),
        netProfitAccumulationAfterTax = information.netProfitAccumulationAfterTax?.toLongOrNull(),
        operatingIncomeAccumulation = information.operatingIncomeAccumulation?.toLongOrNull(),
        expiredTime = expiredTime
    )
}.also { list ->
    list.takeIf { it.isNotEmpty() }?.let { notEmpty ->
        cacheDatabase
            .dtno15444903StockInformationCacheDao()
            .insert(*notEmpty.toTypedArray())
    }
}
