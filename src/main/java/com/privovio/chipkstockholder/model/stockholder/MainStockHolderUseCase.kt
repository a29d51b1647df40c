/*
 * Declares the stock-holder operations: look up rate caches by key with a fallback, pick a rate
 * from a cache according to a ranking, and stream the combined maps as a MainDtno. The flow wraps
 * each MainDtno in Result, so a failure can be emitted as a value.
 */
package com.privovio.chipkstockholder.model.stockholder

import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutNearFourWeekChangeRateCache
import kotlinx.coroutines.flow.Flow

interface MainStockHolderUseCase {
    /**
     * The caller supplies the map, and the return type is non-null, so a missing key must still
     * yield a default object.
     */
    fun getStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheOrDefault(
        commKey: String,
        cacheMap: Map<String, StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache>
    ): StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache

    /**
     * The same keyed lookup as the method above, but for the four-week cache map.
     */
    fun getStockHolderAboutNearFourWeekChangeRateCacheOrDefault(
        commKey: String,
        cacheMap: Map<String, StockHolderAboutNearFourWeekChangeRateCache>
    ): StockHolderAboutNearFourWeekChangeRateCache

    /**
     * Each choose method returns a nullable Double, so a rate may be absent for a given ranking.
     */
    fun chooseDepositoryRate(
        stockHolderCache: StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache,
        ranking: StockHolderRanking
    ): Double?

    fun chooseDepositoryOneWeekChangeRate(
        stockHolderCache: StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache,
        ranking: StockHolderRanking
    ): Double?

    fun chooseNearFourWeekChangeRate(
        stockHolderCache: StockHolderAboutNearFourWeekChangeRateCache,
        ranking: StockHolderRanking
    ): Double?

    fun getDtnoFlow(): Flow<Result<MainDtno>>
}
