package com.privovio.chipkstockholder.model.dtno

import androidx.annotation.VisibleForTesting
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.stocklegalperson.StockLegalPersonTradeHistoryCache
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class DtnoRepositoryImpl(
    @VisibleForTesting
    internal val cacheDatabase: CacheDatabase,
    private val nowTimeGenerator: () -> Calendar,
    private val stockLegalPersonTradeDateStringFormat: () -> DateFormat
) : DtnoRepository {

    /**
     * 把 API response 轉為 cache 物件並存入 cache db
     */
    private suspend fun mapAndInsertStockLegalPersonTradeHistoryCache(
        commKey: String,
        legalPersons: List<StockLegalPersonTradeHistory>,
        expiredTime: Long
    ): List<StockLegalPersonTradeHistoryCache> = withContext(NonCancellable) {
        // One formatter per call, shared by all rows; the factory hands out a fresh instance.
        val format = stockLegalPersonTradeDateStringFormat()
        val list = legalPersons.mapNotNull { legalPerson ->
            when {
                // A row missing any one field is dropped entirely rather than stored with
                // defaults, so the 0 fallbacks below only cover non-numeric text, e.g. "abc"
                // becomes 0.0.
                legalPerson.date == null -> null
                legalPerson.openPrice == null -> null
                legalPerson.highestPrice == null -> null
                legalPerson.lowestPrice == null -> null
                legalPerson.closePrice == null -> null
                legalPerson.movingAverageFiveDay == null -> null
                legalPerson.movingAverageTwentyDay == null -> null
                legalPerson.movingAverageSixtyDay == null -> null
                legalPerson.foreignTrade == null -> null
                legalPerson.investmentTrustTrade == null -> null
                legalPerson.dealerTrade == null -> null
                legalPerson.priceChanged == null -> null
                legalPerson.totalVolume == null -> null
                else -> {
                    StockLegalPersonTradeHistoryCache(
                        commKey = commKey,
                        timeInMillis = nowTimeGenerator()
                            .apply {
                                // The calendar from nowTimeGenerator only carries its zone and
                                // settings; its time is replaced by the parsed trade date, or the
                                // current time if parse returns null.
                                time = format
                                    .parse(legalPerson.date)
                                    ?: Date()
                            }
                            .timeInMillis,
                        closePrice = legalPerson.closePrice?.toDoubleOrNull() ?: 0.0,
                        openPrice = legalPerson.openPrice?.toDoubleOrNull() ?: 0.0,
                        highestPrice = legalPerson.highestPrice?.toDoubleOrNull() ?: 0.0,
                        lowestPrice = legalPerson.lowestPrice?.toDoubleOrNull() ?: 0.0,
                        movingAverageFiveDay = legalPerson.movingAverageFiveDay
                            ?.toDoubleOrNull() ?: 0.0,
                        movingAverageTwentyDay = legalPerson.movingAverageTwentyDay
                            ?.toDoubleOrNull() ?: 0.0,
                        movingAverageSixtyDay = legalPerson.movingAverageSixtyDay
                            ?.toDoubleOrNull() ?: 0.0,
                        foreignTrade = legalPerson.foreignTrade?.toLongOrNull() ?: 0,
                        investmentTrustTrade = legalPerson.investmentTrustTrade
                            ?.toLongOrNull() ?: 0,
                        dealerTrade = legalPerson.dealerTrade?.toLongOrNull() ?: 0,
                        priceChanged = legalPerson.priceChanged?.toDoubleOrNull() ?: 0.0,
                        totalVolume = legalPerson.totalVolume?.toLongOrNull() ?: 0,
                        expiredTimeInMills = expiredTime
                    )
                }
            }
        }
        // Skips the DAO call when the input is empty or every row was dropped.
        if (list.isNotEmpty()) {
            // The surrounding NonCancellable context lets this insert finish even if the caller is
            // cancelled.
            cacheDatabase.stockLegalPersonTradeHistoryCacheDao().insert(*list.toTypedArray())
        }
        // Returns only the stored rows, in input order.
        list
    }
}
