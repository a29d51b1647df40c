/*
 * Holds three string-keyed lookup maps together as one value: two of stock-holder rate caches and
 * one of ETF property caches.
 */
package com.privovio.chipkstockholder.model.stockholder

import com.privovio.chipkstockholder.model.room.property.EtfPropertyCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutNearFourWeekChangeRateCache

/**
 * As a data class, two instances are equal when all three maps are equal, and copy can swap one
 * map while keeping the other two.
 */
data class MainDtno(
    val stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheMap: Map<String, StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache>,
    val stockHolderAboutNearFourWeekChangeRateCacheMap: Map<String, StockHolderAboutNearFourWeekChangeRateCache>,
    val etfPropertyCacheMap: Map<String, EtfPropertyCache>,
)
