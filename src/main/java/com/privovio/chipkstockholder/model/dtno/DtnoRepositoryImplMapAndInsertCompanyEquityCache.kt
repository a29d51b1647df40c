package com.privovio.chipkstockholder.model.dtno

import com.privovio.chipkstockholder.model.room.companyequity.CompanyEquityCache

/**
 * Entries missing commKey or commName are dropped. A missing or non-numeric equity is stored as 0,
 * so "12a" gives 0.
 */
private suspend fun DtnoRepositoryImpl.mapAndInsertCompanyEquityCache(
    equities: List<CompanyEquity>,
    expiredTime: Long
): List<CompanyEquityCache> = mutableListOf<CompanyEquityCache>().also { listNotNull ->
    equities.forEach { companyEquity ->
        val companyEquityCache = companyEquity.commKey?.let { commKey ->
            companyEquity.commName?.let { commName ->
                CompanyEquityCache(
                    commKey = commKey,
                    commName = commName,
                    equity = companyEquity.equity?.toIntOrNull() ?: 0,
                    expiredTime = expiredTime
                )
            }
        }
        companyEquityCache?.let { notEmpty ->
            listNotNull.add(notEmpty)
        }
    }
    // An empty result skips the DAO call and is still returned.
    listNotNull.takeIf { it.isNotEmpty() }?.let { notEmpty ->
        cacheDatabase
            .companyEquityCacheDao()
            .insert(*notEmpty.toTypedArray())
    }
}
