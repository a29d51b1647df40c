/*
 * Builds and updates FuturesCandlestick bars from FuturesCalculation ticks for the base
 * candlestick combiner. A bar is first seeded from one calculation, and later calculations are
 * folded into it by merge. Each hook casts the incoming information to FuturesCalculation. When
 * that cast fails, the hooks return null, except merge, which returns the bar unchanged. Merging
 * accepts only calculations with a higher serial number, so stale or repeated ticks leave the bar
 * as it was.
 */
package com.privovio.publicfeature.additionalinformation.futurescandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.common.candlestick.CandleStickChartChartCombiner
import com.privovio.publicfeature.additionalinformation.common.candlestick.ChartBase
import com.privovio.publicfeature.additionalinformation.futurescalculation.FuturesCalculation
import kotlin.math.max
import kotlin.math.min

class FuturesCandlestickCombinerImpl : CandleStickChartChartCombiner() {

    override fun supportChartBaseKey(): InformationKey =
        FuturesCandlestick::class.informationKey()

    override fun getCalculationIndex(information: AdditionalInformation): Int? =
        (information as? FuturesCalculation)?.index

    override fun getCalculationCommKey(information: AdditionalInformation): String? =
        (information as? FuturesCalculation)?.commodityId

    override fun createCandlestickFromCalculation(
        information: AdditionalInformation,
        minuteInterval: Int
    ): ChartBase? {
        val calculation = information as? FuturesCalculation ?: return null
        // A single tick supplies all four prices, so open, high, low and close all start at its
        // closePrice. The interval fields take the tick's own volume and totalPrice, while
        // totalVolume and totalPrice take the running session values (totalVolume and
        // accTotalPrice).
        return FuturesCandlestick(
            commKey = calculation.commodityId,
            serialNumber = calculation.serialNumber,
            index = calculation.index,
            timeInterval = minuteInterval,
            openPrice = calculation.closePrice,
            highestPrice = calculation.closePrice,
            lowestPrice = calculation.closePrice,
            closePrice = calculation.closePrice,
            quoteChanged = calculation.quoteChanged,
            averagePrice = calculation.averagePrice,
            timeMillis = calculation.timeMillis,
            intervalTotalVolume = calculation.volume,
            totalVolume = calculation.totalVolume,
            totalPrice = calculation.accTotalPrice,
            intervalTotalPrice = calculation.totalPrice,
        )
    }

    /**
     * Returns null when the bar is not a FuturesCandlestick, but returns the unchanged bar when
     * the information is not a FuturesCalculation.
     */
    override fun merge(chartBase: ChartBase, information: AdditionalInformation): ChartBase? {
        if (chartBase !is FuturesCandlestick) return null
        val calculation = information as? FuturesCalculation ?: return chartBase
        // The comparison is strict, so a calculation with the same serial number, such as a
        // duplicate delivery, is not added twice.
        val entity = if (chartBase.serialNumber < calculation.serialNumber) {
            // High and low only widen: a bar at high 101 and low 99 that gets close 102 becomes
            // high 102 and low 99. Interval sums accumulate, so volume 10 plus a tick of 3 gives
            // 13. openPrice, timeInterval and commKey are kept from the bar.
            chartBase.copy(
                serialNumber = calculation.serialNumber,
                closePrice = calculation.closePrice,
                highestPrice = max(chartBase.highestPrice, calculation.closePrice),
                lowestPrice = min(chartBase.lowestPrice, calculation.closePrice),
                index = calculation.index,
                averagePrice = calculation.averagePrice,
                totalVolume = calculation.totalVolume,
                intervalTotalVolume = chartBase.intervalTotalVolume + calculation.volume,
                totalPrice = calculation.accTotalPrice,
                intervalTotalPrice = chartBase.intervalTotalPrice + calculation.totalPrice,
                quoteChanged = calculation.quoteChanged,
                timeMillis = calculation.timeMillis,
            )
        } else {
            // An older or equal-serial calculation changes nothing, and the same instance is
            // returned.
            chartBase
        }
        return entity
    }
}
