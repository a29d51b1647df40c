/*
 * Builds warrant Ticks from the stock commodity and stock calculation repositories, combining
 * their latest emissions into one Tick per requested id in request order. Calculation data fills
 * the trade, range, open and average prices, while the commodity side contributes only the
 * reference price.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.commodity.repository.StockCommodityRepository
import com.privovio.publicfeature.instanttick.Tick
import com.privovio.publicfeature.instanttick.TransactionType
import com.privovio.publicfeature.stockcalaulation.repository.StockCalculationRepository
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class WarrantTickRepositoryImpl(
    private val calculationRepository: StockCalculationRepository,
    private val commodityRepository: StockCommodityRepository
) :
    InstantTickRepository {
    override fun getInstantTick(stockIds: List<String>): Flow<List<Tick>> {
        // The spread array passes every id to getData. combine emits nothing until both flows have
        // produced a value, then rebuilds the whole list whenever either flow emits.
        return commodityRepository.getData(
            *stockIds.toTypedArray()
        ).combine(
            calculationRepository(stockIds)
        ) { commodityResponse, calculationResponse ->
            stockIds.map { stockId ->
                val commodityResponseItem = commodityResponse.firstOrNull {
                   // firstOrNull scans the commodity list once per id and uses the first entry
                   // with a matching id.
                   it.stockId == stockId
                }
                // A missing map entry makes every calculation-derived field fall back to NaN, or
                // to NEUTRAL for the transaction type.
                val calculationResponseItem = calculationResponse[stockId]
                // floorPrice and ceilingPrice are NaN for every warrant, even when commodity data
                // exists. When there is no calculation, the time falls back to the current clock
                // in whole seconds, so 1,700,000,123,999 ms gives 1,700,000,123.
                Tick(
                    stockId = stockId,
                    //目前為成交
                    closePrice = calculationResponseItem?.closePrice ?: Double.NaN,
                    //成交漲跌
                    priceChanged = calculationResponseItem?.priceChanged ?: Double.NaN,
                    //累計成交量
                    totalVolume = calculationResponseItem?.totalVolume ?: Double.NaN,
                    //目前漲跌幅
                    priceChangedPercentage = calculationResponseItem?.priceChangedPercentage?: Double.NaN,
                    //最高成交
                    highestPrice = calculationResponseItem?.highestPrice?: Double.NaN,
                    //最低成交
                    lowestPrice = calculationResponseItem?.lowestPrice?: Double.NaN,
                    //開盤
                    openPrice = calculationResponseItem?.openPrice ?: Double.NaN,

                    investorStatus = 0,
                    timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(
                        calculationResponseItem?.dealTimeInMillis
                            ?: Calendar.getInstance(
                                TimeZone.getTimeZone("GMT+8"),
                                Locale.TAIWAN
                            ).timeInMillis
                    ),
                    //目前成交量
                    tickVolume = calculationResponseItem?.dealAmount ?: Double.NaN,

                    transactionType = calculationResponseItem?.transactionType ?: TransactionType.NEUTRAL,
                    referencePrice = commodityResponseItem?.referencePrice ?: Double.NaN,
                    averagePrice = calculationResponseItem?.averagePrice ?: Double.NaN,
                    floorPrice =  Double.NaN,
                    ceilingPrice = Double.NaN
                )
            }
        }
    }
}
