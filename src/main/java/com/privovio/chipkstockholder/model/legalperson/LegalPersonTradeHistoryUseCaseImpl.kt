/*
 * Loads a stock's legal-person trade history from the repository inside a coroutine, exposes it as
 * a Single, and copies each cached row into the domain model.
 */
package com.privovio.chipkstockholder.model.legalperson

import com.privovio.chipkstockholder.model.dtno.DtnoRepository
import com.privovio.chipkstockholder.model.util.CacheStrategy
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import java.util.concurrent.TimeUnit

class LegalPersonTradeHistoryUseCaseImpl(
    private val dtnoRepository: DtnoRepository
) : LegalPersonTradeHistoryUseCase {

    companion object {
        /**
         * Created on first use and held in the companion, so every instance passes the same
         * strategy.
         */
        private val cacheStrategy by lazy {
            CacheStrategy.OneDay.OnlyToday(18, TimeUnit.HOURS)
        }
    }

    /**
     * Rows map one-to-one in order, and each cache date becomes timeInMillis; an empty list yields
     * an empty list.
     */
    override operator fun invoke(stockId: String): Single<List<LegalPersonTradeHistory>> {
        // Runs only on subscription; an exception from getOrThrow becomes the Single's error and
        // skips the map.
        return rxSingle {
            dtnoRepository.getStockLegalPersonTradeHistory(stockId, cacheStrategy).getOrThrow()
        }.map { caches ->
            caches.map { cache ->
                LegalPersonTradeHistory(
                    timeInMillis = cache.date,
                    closePrice = cache.closePrice,
                    openPrice = cache.openPrice,
                    highestPrice = cache.highestPrice,
                    lowestPrice = cache.lowestPrice,
                    movingAverageFiveDay = cache.movingAverageFiveDay,
                    movingAverageTwentyDay = cache.movingAverageTwentyDay,
                    movingAverageSixtyDay = cache.movingAverageSixtyDay,
                    foreignTrade = cache.foreignTrade,
                    investmentTrustTrade = cache.investmentTrustTrade,
                    dealerTrade = cache.dealerTrade,
                    priceChanged = cache.priceChanged,
                    totalVolume = cache.totalVolume
                )
            }
        }
    }
}
