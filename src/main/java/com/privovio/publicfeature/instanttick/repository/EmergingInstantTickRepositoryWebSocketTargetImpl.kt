/*
 * Builds live ticks by joining two streams, commodity data for the requested stocks and
 * calculation results keyed by stock id. Each time either stream emits, it produces a fresh list
 * with one Tick per requested id, in the order of stockIds. Any value that neither source supplies
 * becomes NaN. Ceiling and floor prices are always NaN, and investor status is always 0.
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

class EmergingInstantTickRepositoryWebSocketTargetImpl(
    private val calculationRepository: StockCalculationRepository,
    private val commodityRepository: StockCommodityRepository
) : InstantTickRepository {

    override fun getInstantTick(stockIds: List<String>): Flow<List<Tick>> {
        // The spread operator passes the ids as separate vararg arguments.
        val commodityFlow = commodityRepository.getData(*stockIds.toTypedArray())

        // combine emits nothing until both flows have produced a first value. After that, it
        // rebuilds the whole list whenever either flow emits.
        return commodityFlow.combine(calculationRepository(stockIds)) { commodities, maps ->
            stockIds.map { stockId ->
                val commodity = commodities.firstOrNull { it.stockId == stockId }
                val calculation = maps[stockId]

                // The tick volume is also divided by 1000, so 2500 becomes 2.5. Without a deal
                // time, the tick is stamped with the current time. The time zone does not change
                // timeInMillis, which is always epoch milliseconds.
                Tick(
                    stockId = stockId,
                    closePrice = calculation?.closePrice ?: Double.NaN,
                    priceChanged = calculation?.priceChanged ?: Double.NaN,
                    //sdk calculation 單位為股,故除以1000千股單位
                    totalVolume = calculation?.totalVolume?.div(1000.0) ?: Double.NaN,
                    timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(
                        calculation?.dealTimeInMillis
                            ?: Calendar.getInstance(
                                TimeZone.getTimeZone("GMT+8"),
                                Locale.TAIWAN
                            ).timeInMillis
                    ),
                    tickVolume = calculation?.dealAmount?.div(1000.0) ?: Double.NaN,
                    transactionType = calculation?.transactionType ?: TransactionType.NEUTRAL,
                    referencePrice = commodity?.referencePrice ?: Double.NaN,
                    averagePrice = calculation?.averagePrice ?: Double.NaN,
                    priceChangedPercentage = calculation?.priceChangedPercentage ?: Double.NaN,
                    highestPrice = calculation?.highestPrice ?: Double.NaN,
                    lowestPrice = calculation?.lowestPrice ?: Double.NaN,
                    openPrice = calculation?.openPrice ?: Double.NaN,
                    ceilingPrice = Double.NaN,
                    floorPrice = Double.NaN,
                    investorStatus = 0
                )
            }
        }
    }

}
