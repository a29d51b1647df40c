/*
 * Builds one combined snapshot of stock-holder distribution data and helps read values from it.
 * getDtnoFlow fetches three cached datasets from the repository under a shared cache strategy,
 * indexes each by commKey, and emits either all three maps or one combined failure. The choose
 * methods then pick the rate column that matches a ranking's Big tier. The OrDefault methods
 * supply an all-null record when a commKey is missing, so callers always get a record to read.
 */
package com.privovio.chipkstockholder.model.stockholder

import com.privovio.chipkstockholder.model.dtno.DtnoRepository
import com.privovio.chipkstockholder.model.room.property.EtfPropertyCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutNearFourWeekChangeRateCache
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.vo.CombineThrowable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.TimeUnit

internal class MainStockHolderUseCaseImpl(
    private val dtnoRepository: DtnoRepository
) : MainStockHolderUseCase {

    /**
     * Cached data is only valid for today, for up to 18 hours.
     */
    private val dtnoCacheStrategy =
        CacheStrategy.OneDay.OnlyToday(18, TimeUnit.HOURS)

    /**
     * Emits exactly one Result per collection. Each collection re-runs all three repository calls
     * in order, and every call runs even if an earlier one failed, so the error list can hold up
     * to three failures.
     */
    override fun getDtnoFlow(): Flow<Result<MainDtno>> = flow {
        val depositoryRate = dtnoRepository.getStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCaches(
            dtnoCacheStrategy
        ).mapCatching {
            // associateBy keeps the last cache for a repeated commKey, and mapCatching turns any
            // exception thrown here into a failed Result.
            it.associateBy { cache -> cache.commKey }
        }

        val nearFourWeekChange = dtnoRepository.getStockHolderAboutNearFourWeekChangeRateCaches(
            dtnoCacheStrategy
        ).mapCatching {
            it.associateBy { cache -> cache.commKey }
        }

        val commNameCaches = dtnoRepository.getEtfPropertyCache(
            dtnoCacheStrategy
        ).mapCatching {
            it.associateBy { cache: EtfPropertyCache -> cache.commKey }
        }

        // Gathers the failures of the three fetches. For example, if only the four-week fetch
        // failed, the list holds that one exception, and a failure wrapping it is emitted while
        // the two successful maps are discarded.
        val resultArray = listOf(
            depositoryRate.exceptionOrNull(),
            nearFourWeekChange.exceptionOrNull(),
            commNameCaches.exceptionOrNull()
        ).filterNotNull()

        // An empty list means all three Results succeeded, so getOrNull returns each map below.
        if (resultArray.isEmpty()) {
            emit(
                Result.success(
                    MainDtno(
                        stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheMap = depositoryRate.getOrNull().orEmpty(),
                        stockHolderAboutNearFourWeekChangeRateCacheMap = nearFourWeekChange.getOrNull().orEmpty(),
                        etfPropertyCacheMap = commNameCaches.getOrNull().orEmpty()
                    )
                )
            )
        } else {
            emit(
                Result.failure(
                    CombineThrowable(resultArray)
                )
            )
        }
    }

    override fun chooseDepositoryRate(
        stockHolderCache: StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache,
        ranking: StockHolderRanking
    ): Double? {
        // The when is exhaustive over the sealed Big class with no else branch, so adding a tier
        // to Big stops compilation until every choose method maps it. The over-hundred fields have
        // no Big tier and are never read here.
        return when (ranking.big) {
            StockHolderCount.Big.TwoHundred -> stockHolderCache.overTwoHundredDepositoryRate
            StockHolderCount.Big.FourHundred -> stockHolderCache.overFourHundredDepositoryRate
            StockHolderCount.Big.SixHundred -> stockHolderCache.overSixHundredDepositoryRate
            StockHolderCount.Big.EightHundred -> stockHolderCache.overEightHundredDepositoryRate
            StockHolderCount.Big.Thousand -> stockHolderCache.overThousandDepositoryRate
        }
    }

    override fun chooseDepositoryOneWeekChangeRate(
        stockHolderCache: StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache,
        ranking: StockHolderRanking
    ): Double? {
        // Uses the same tier mapping as chooseDepositoryRate but reads the one-week change
        // columns; a null column, as in a default record, yields null.
        return when (ranking.big) {
            StockHolderCount.Big.TwoHundred -> stockHolderCache.oneWeekOverTwoHundredChangeRate
            StockHolderCount.Big.FourHundred -> stockHolderCache.oneWeekOverFourHundredChangeRate
            StockHolderCount.Big.SixHundred -> stockHolderCache.oneWeekOverSixHundredChangeRate
            StockHolderCount.Big.EightHundred -> stockHolderCache.oneWeekOverEightHundredChangeRate
            StockHolderCount.Big.Thousand -> stockHolderCache.oneWeekOverThousandChangeRate
        }
    }

    override fun chooseNearFourWeekChangeRate(
        stockHolderCache: StockHolderAboutNearFourWeekChangeRateCache,
        ranking: StockHolderRanking
    ): Double? {
        return when (ranking.big) {
            StockHolderCount.Big.TwoHundred -> stockHolderCache.nearFourWeekTwoHundredDepositoryChangeRate
            StockHolderCount.Big.FourHundred -> stockHolderCache.nearFourWeekFourHundredDepositoryChangeRate
            StockHolderCount.Big.SixHundred -> stockHolderCache.nearFourWeekSixHundredDepositoryChangeRate
            StockHolderCount.Big.EightHundred -> stockHolderCache.nearFourWeekEightHundredDepositoryChangeRate
            StockHolderCount.Big.Thousand -> stockHolderCache.nearFourWeekThousandDepositoryChangeRate
        }
    }

    override fun getStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheOrDefault(
        commKey: String,
        cacheMap: Map<String, StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache>
    ): StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache {
        // A missing key gets a placeholder whose rates are all null and whose expiredTime is 0L,
        // so the choose methods return null for it. The placeholder is not added to cacheMap.
        return cacheMap[commKey] ?: StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(
            commKey = commKey,
            commName = null,
            overHundredDepositoryRate = null,
            overTwoHundredDepositoryRate = null,
            overFourHundredDepositoryRate = null,
            overSixHundredDepositoryRate = null,
            overEightHundredDepositoryRate = null,
            overThousandDepositoryRate = null,
            oneWeekOverHundredChangeRate = null,
            oneWeekOverTwoHundredChangeRate = null,
            oneWeekOverFourHundredChangeRate = null,
            oneWeekOverSixHundredChangeRate = null,
            oneWeekOverEightHundredChangeRate = null,
            oneWeekOverThousandChangeRate = null,
            expiredTime = 0L
        )
    }

    override fun getStockHolderAboutNearFourWeekChangeRateCacheOrDefault(
        commKey: String,
        cacheMap: Map<String, StockHolderAboutNearFourWeekChangeRateCache>
    ): StockHolderAboutNearFourWeekChangeRateCache {
        // Uses the same fallback as the one-week variant: commKey is passed positionally, and
        // every rate is null with expiredTime 0L.
        return cacheMap[commKey]
            ?: StockHolderAboutNearFourWeekChangeRateCache(
                commKey,
                commName = null,
                nearFourWeekHundredDepositoryChangeRate = null,
                nearFourWeekTwoHundredDepositoryChangeRate = null,
                nearFourWeekFourHundredDepositoryChangeRate = null,
                nearFourWeekSixHundredDepositoryChangeRate = null,
                nearFourWeekEightHundredDepositoryChangeRate = null,
                nearFourWeekThousandDepositoryChangeRate = null,
                expiredTime = 0L
            )
    }
}
