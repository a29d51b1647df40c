/*
 * Builds a live list of stocks that set a new monthly high or low, with current prices. invoke
 * suspends while it fetches the record list and then, in parallel, the stock properties and index
 * data, and joins them into one Mediator per record. Only then does it return a Flow. The Flow
 * first emits rows that have names but NaN prices, then rebuilds every row from each instant-tick
 * map and passes the result through throttleLatest. A getOrThrow failure is thrown from invoke
 * itself rather than through the Flow.
 */
package com.privovio.publicfeature.monthlypricenewrecordstock

import com.privovio.publicfeature.additionalinformation.monthlypricenewrecordstock.MonthlyPriceNewRecordStockUseCase
import com.privovio.publicfeature.additionalinformation.monthlypricenewrecordstock.MonthlyPriceNewRecordType
import com.privovio.publicfeature.extension.throttleLatest
import com.privovio.publicfeature.instanttick.usecase.InstantTickUseCase
import com.privovio.publicfeature.leaderboard.repository.Dtno47075535Repository
import com.privovio.publicfeature.stockproperty.usecase.StockCategory
import com.privovio.publicfeature.stockproperty.usecase.StockPropertyUseCase
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart

/**
 * Keeps no mutable state, so separate invoke calls share nothing but the injected dependencies.
 */
class GetMonthlyPriceNewRecordStockUseCaseImpl(
    private val monthlyPriceNewRecordStockUseCase: MonthlyPriceNewRecordStockUseCase,
    private val instantTickUseCase: InstantTickUseCase,
    private val stockPropertyUseCase: StockPropertyUseCase,
    private val dtno47075535Repository: Dtno47075535Repository,
) : GetMonthlyPriceNewRecordStockUseCase {

    override suspend fun invoke(
        count: Int,
        type: NewRecordType,
    ): Flow<List<MonthlyPriceNewRecordStock>> {
        // The when is exhaustive, so a new NewRecordType value will not compile until it is mapped
        // here.
        val monthlyPriceNewRecordType = when (type) {
            NewRecordType.High -> {
                MonthlyPriceNewRecordType.High
            }
            NewRecordType.Low -> {
                MonthlyPriceNewRecordType.Low
            }
        }
        val monthlyPriceNewRecords = withContext(Dispatchers.IO) {
            monthlyPriceNewRecordStockUseCase(
                count,
                monthlyPriceNewRecordType
            )
        }
        // The keys keep the record order, and the same list drives both lookups and the tick
        // subscription.
        val commKeys = monthlyPriceNewRecords.map { it.commKey }
        // The two async blocks run together inside one scope. If either getOrThrow throws, the
        // scope fails, the sibling is cancelled and the exception leaves invoke.
        val (stockProperties, dtno47075535) = withContext(Dispatchers.IO) {
            val deferredStockProperties = async {
                stockPropertyUseCase.mapOrDefault(commKeys) {
                    it
                }.getOrThrow()
            }
            val deferredDtno47075535 = async {
                dtno47075535Repository.getDtnoData().getOrThrow()
            }
            deferredStockProperties.await() to deferredDtno47075535.await()
        }
        // Each record takes the first property and first index entry whose id matches its commKey,
        // using linear scans. A missing match gives empty strings and StockCategory.STOCK, so the
        // row is still shown.
        val preMediatorEntities = monthlyPriceNewRecords.map { monthlyPriceNewRecord ->
            val matchStockProperty = stockProperties.firstOrNull { stockProperty ->
                stockProperty.id == monthlyPriceNewRecord.commKey
            }
            val matchDtno47075535 = dtno47075535.firstOrNull { dtno47075535 ->
                dtno47075535.commodityId == monthlyPriceNewRecord.commKey
            }
            Mediator(
                monthlyPriceNewRecord.commKey,
                matchStockProperty?.name ?: "",
                matchStockProperty?.category ?: StockCategory.STOCK,
                matchDtno47075535?.indexId ?: "",
                matchDtno47075535?.indexName ?: "",
                monthlyPriceNewRecord.closePrice20DaysAgo,
            )
        }
        // mapLatest drops an unfinished mapping when a newer tick map arrives. A stock missing
        // from the map gets NaN price fields and tick time 0.
        return instantTickUseCase(commKeys).mapLatest { instantTickMap ->
            preMediatorEntities.map { mediatorEntity ->
                val instantTick = instantTickMap[mediatorEntity.stockId]
                // The 20-day-ago close comes from the first fetch and stays fixed for the life of
                // the flow, while closePrice changes with each tick.
                val remoteClosePrice20DaysAgo = mediatorEntity.closePrice20DaysAgo
                val closePrice = instantTick?.closePrice ?: Double.NaN
                MonthlyPriceNewRecordStock(
                    stockId = mediatorEntity.stockId,
                    stockName = mediatorEntity.stockName,
                    stockCategory = mediatorEntity.stockCategory,
                    indexId = mediatorEntity.indexId,
                    indexName = mediatorEntity.indexName,
                    price = instantTick?.closePrice ?: Double.NaN,
                    priceChanged = instantTick?.priceChanged ?: Double.NaN,
                    priceChangedPercentage = instantTick?.priceChangedPercentage ?: Double.NaN,
                    tickTimeInSeconds = instantTick?.timeInSeconds ?: 0L,
                    limitUp = instantTick?.ceilingPrice ?: Double.NaN,
                    limitDown = instantTick?.floorPrice ?: Double.NaN,
                    // Percentage change against the close 20 days ago, rounded to one decimal place
                    priceChangeIn20Days = if (closePrice.isNaN() || remoteClosePrice20DaysAgo.isNaN()) {
                        // Otherwise the ratio is scaled by 1000, rounded and divided by 10.0. For
                        // example, a close of 105.55 against 100 gives 0.0555, then 55.5, which
                        // rounds to 56, giving 5.6.
                        Double.NaN
                    } else {
                        ((((closePrice - remoteClosePrice20DaysAgo)/remoteClosePrice20DaysAgo)*1000).roundToInt())/10.0
                    }
                )
            }
        }.throttleLatest(timeMillis = 250).onStart {
            // onStart sits after throttleLatest, so this first emission is not throttled.
            // Collectors get names and index info at once, before any tick arrives.
            val monthlyPriceNewRecordStocks = preMediatorEntities.map { mediatorEntity ->
                MonthlyPriceNewRecordStock(
                    stockId = mediatorEntity.stockId,
                    stockName = mediatorEntity.stockName,
                    stockCategory = mediatorEntity.stockCategory,
                    indexId = mediatorEntity.indexId,
                    indexName = mediatorEntity.indexName,
                    price = Double.NaN,
                    priceChanged = Double.NaN,
                    priceChangedPercentage = Double.NaN,
                    tickTimeInSeconds = 0L,
                    limitUp = Double.NaN,
                    limitDown = Double.NaN,
                    priceChangeIn20Days = Double.NaN
                )
            }
            emit(monthlyPriceNewRecordStocks)
        }
    }

    /**
     * Holds the per-stock data that does not change, computed once per invoke and reused for every
     * tick emission.
     */
    private data class Mediator(
        val stockId: String,
        val stockName: String,
        val stockCategory: StockCategory,
        val indexId: String,
        val indexName: String,
        val closePrice20DaysAgo: Double,
    )
}
