package com.privovio.chipkstockholder.model.dtno

import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444974StockInformationCache

/**
 * Every entry is kept under the given commKey. tseOrEtc parses as Int and the ratios as Double.
 * Any value that fails to parse is stored as null. An empty list skips the insert.
 */
private suspend fun DtnoRepositoryImpl.mapAndInsertDtno15444974StockInformationCache(
    informationList: List<Dtno15444974StockInformation>,
    commKey: String,
    expiredTime: Long
): List<Dtno15444974StockInformationCache> = informationList.map { information ->
    Dtno15444974StockInformationCache(
        commKey = commKey,
        year = information.year,
        industryClassification = information.industryClassification,
        tseOrEtc = information.tseOrEtc?.toIntOrNull(),
        equity = information.equity?.toDoubleOrNull(),
        eps = information.eps?.toDoubleOrNull(),
        pDivideERatio = information.pDivideERatio?.toDoubleOrNull(),
        netWorthRatio = information.netWorthRatio?.toDoubleOrNull(),
        yieldRate = information.yieldRate?.toDoubleOrNull(),
        expiredTime = expiredTime
    )
}.also { list ->
    list.takeIf { it.isNotEmpty() }?.let { notEmpty ->
        cacheDatabase
            .dtno15444974StockInformationCacheDao()
            .insert(*notEmpty.toTypedArray())
    }
}
