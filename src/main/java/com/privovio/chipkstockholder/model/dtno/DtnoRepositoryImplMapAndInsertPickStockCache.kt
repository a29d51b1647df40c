package com.privovio.chipkstockholder.model.dtno

import com.privovio.chipkstockholder.model.room.pickstock.PickStockCache

/**
 * Entries without commKey are dropped. Every kept row gets the same type and expiredTime.
 */
private suspend fun DtnoRepositoryImpl.mapAndInsertPickStockCache(
    pickStocks: List<PickStock>,
    type: Long,
    expiredTime: Long
): List<PickStockCache>  = mutableListOf<PickStockCache>().also { listNotNull ->
    pickStocks.forEach { stock ->
        val cache = stock.commKey?.let { commKey ->
            // id keeps its default value
            PickStockCache(
                type = type,
                commKey = commKey,
                expiredTime = expiredTime
            )
        }
        cache?.let { notEmpty ->
            listNotNull.add(notEmpty)
        }
    }
    // The insert runs only when a row mapped. The list is returned either way.
    listNotNull.takeIf { it.isNotEmpty() }?.let { notEmpty ->
        cacheDatabase
            .pickStockCacheDao()
            .insert(*notEmpty.toTypedArray())
    }
}
