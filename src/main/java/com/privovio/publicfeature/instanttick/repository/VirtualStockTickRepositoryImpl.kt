/*
 * Builds virtual-stock Ticks by joining two sources per stock id: commodity data supplies limit
 * and reference prices, and calculation data supplies trade figures. The commodity list is
 * searched by id, while calculations are looked up in a map. Each combined emission yields one
 * Tick per requested id, in request order.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.instanttick.Tick
import com.privovio.publicfeature.instanttick.TransactionType
import com.privovio.publicfeature.preopen.virtualstockcalculation.repository.VirtualStockCalculationRepository
import com.privovio.publicfeature.preopen.virtualstockcommodity.repository.VirtualStockCommodityRepository
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class VirtualStockTickRepositoryImpl(
    private val calculationRepository: VirtualStockCalculationRepository,
    private val commodityRepository: VirtualStockCommodityRepository
) : InstantTickRepository {
    override fun getInstantTick(stockIds: List<String>): Flow<List<Tick>> {
        // combine waits until both flows have emitted once. After that it re-emits on every new
        // value from either flow, pairing it with the other flow's latest value, so a source that
        // never emits means no output.
        return commodityRepository.getData(*stockIds.toTypedArray()).combine(
            calculationRepository(stockIds)
        ) { commodityResponse, calculationResponses ->
            stockIds.map { stockId ->
                val commodityResponseItem = commodityResponse.firstOrNull {
                    // If the commodity list holds the same id twice, the first entry wins.
                    it.stockId == stockId
                }
                val calculationResponseItem = calculationResponses[stockId]
                // An id absent from both sources still yields a Tick with NaN numbers, a NEUTRAL
                // transaction type, investorStatus 0 and a time from the current clock, truncated
                // to whole seconds.
                Tick(
                    stockId = stockId,
                    closePrice = calculationResponseItem?.closePrice ?: Double.NaN,
                    priceChanged = calculationResponseItem?.priceChanged ?: Double.NaN,
                    totalVolume = calculationResponseItem?.totalVolume ?: Double.NaN,
                    priceChangedPercentage = calculationResponseItem?.priceChangedPercentage
                        ?: Double.NaN,
                    ceilingPrice = commodityResponseItem?.limitUp ?: Double.NaN,
                    floorPrice = commodityResponseItem?.limitDown ?: Double.NaN,
                    investorStatus = 0,
                    timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(
                        calculationResponseItem?.dealTimeInMillis
                            ?: Calendar.getInstance(
                                TimeZone.getTimeZone("GMT+8"),
                                Locale.TAIWAN
                            ).timeInMillis
                    ),
                    tickVolume = calculationResponseItem?.dealAmount ?: Double.NaN,
                    transactionType = calculationResponseItem?.transactionType ?: TransactionType.NEUTRAL,
                    referencePrice = commodityResponseItem?.referencePrice ?: Double.NaN
                )
            }
        }
    }
}
