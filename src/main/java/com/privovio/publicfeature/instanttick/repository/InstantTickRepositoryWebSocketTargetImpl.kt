/*
 * Merges two per-stock streams, commodity data and calculation results, into one stream of tick
 * lists. The combined flow emits a new list whenever either source emits, once both have emitted
 * at least once. Each list follows the order of the requested IDs. Any value a source lacks is
 * filled with a placeholder rather than dropped.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.commodity.repository.StockCommodityRepository
import com.privovio.publicfeature.instanttick.Tick
import com.privovio.publicfeature.instanttick.TransactionType
import com.privovio.publicfeature.stockcalaulation.repository.StockCalculationRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Instant tick repository using Websocket related technology
 *
 * @property calculationRepository any implementation about [StockCalculationRepository]
 * @property commodityRepository any implementation about [StockCommodityRepository]
 */
class InstantTickRepositoryWebSocketTargetImpl(
    private val calculationRepository: StockCalculationRepository,
    private val commodityRepository: StockCommodityRepository
) : InstantTickRepository {

    /**
     * Builds exactly one Tick per entry in stockIds, in the same order. Duplicate IDs therefore
     * give duplicate ticks, and an empty list gives empty emissions.
     */
    override fun getInstantTick(stockIds: List<String>): Flow<List<Tick>> {
        // The commodity source is queried with the IDs spread as varargs, while the calculation
        // source receives the list itself.
        return commodityRepository.getData(*stockIds.toTypedArray())
            .combine(
                calculationRepository.invoke(stockIds)
            ) { commodityList, calculationMap ->
                stockIds.map { stockId ->
                    val commodity = commodityList.find { it.stockId == stockId }
                    // Commodities are matched by a linear search that takes the first hit, and
                    // calculations by map lookup. Either can be null for an ID that its source has
                    // not reported.
                    val calculation = calculationMap[stockId]

                    // Missing numbers default to NaN, missing transaction types to NEUTRAL, and
                    // investorStatus is always 0. For example, if the map has "2330" but not
                    // "0050", the "0050" tick carries NaN prices and the current time.
                    Tick(
                        stockId = stockId,
                        closePrice = calculation?.closePrice ?: Double.NaN,
                        priceChanged = calculation?.priceChanged ?: Double.NaN,
                        totalVolume = calculation?.totalVolume ?: Double.NaN,
                        priceChangedPercentage = calculation?.priceChangedPercentage ?: Double.NaN,
                        highestPrice = calculation?.highestPrice ?: Double.NaN,
                        lowestPrice = calculation?.lowestPrice ?: Double.NaN,
                        openPrice = calculation?.openPrice ?: Double.NaN,
                        ceilingPrice = commodity?.limitUp ?: Double.NaN,
                        floorPrice = commodity?.limitDown ?: Double.NaN,
                        investorStatus = 0,
                        // Falls back to the current time in Taiwan when no calculation is available
                        timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(
                            calculation?.dealTimeInMillis
                                ?: Calendar.getInstance(
                                    TimeZone.getTimeZone("GMT+8"),
                                    Locale.TAIWAN
                                ).timeInMillis
                        ),
                        tickVolume = calculation?.dealAmount ?: Double.NaN,
                        transactionType = calculation?.transactionType
                            ?: TransactionType.NEUTRAL,
                        referencePrice = commodity?.referencePrice ?: Double.NaN,
                        averagePrice = calculation?.averagePrice ?: Double.NaN,
                        totalTransactionAmount = calculation?.totalTransactionAmount
                            ?: Double.NaN
                    )
                }
            }
    }
}
