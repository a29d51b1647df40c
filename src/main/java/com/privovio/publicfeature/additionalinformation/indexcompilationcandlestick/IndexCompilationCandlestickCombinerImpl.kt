/*
 * Builds and updates index compilation candlesticks from IndexCompilationCalculation ticks for the
 * shared candlestick combiner. createCandlestickFromCalculation opens a bar from one tick, and
 * merge then folds each later tick into that bar, which is tied to this type through
 * supportChartBaseKey. The index and commKey getters and the factory return null for information
 * of another type.
 */
package com.privovio.publicfeature.additionalinformation.indexcompilationcandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.common.candlestick.CandleStickChartChartCombiner
import com.privovio.publicfeature.additionalinformation.common.candlestick.ChartBase
import com.privovio.publicfeature.additionalinformation.indexcompilationcalculation.IndexCompilationCalculation
import kotlin.math.max
import kotlin.math.min

class IndexCompilationCandlestickCombinerImpl : CandleStickChartChartCombiner() {
    override fun getCalculationIndex(information: AdditionalInformation): Int? {
        return (information as? IndexCompilationCalculation)?.index
    }

    override fun getCalculationCommKey(information: AdditionalInformation): String? {
        return (information as? IndexCompilationCalculation)?.commKey
    }

    override fun createCandlestickFromCalculation(
        information: AdditionalInformation,
        minuteInterval: Int
    ): ChartBase? {
        // A new bar takes open, high, low and close straight from the tick, and the tick's
        // serialNumber becomes seqNo, which later merges compare against.
        return (information as? IndexCompilationCalculation)?.run {
            IndexCompilationCandlestick(
                average = averagePrice,
                index = index,
                commKey = commKey,
                minuteInterval = minuteInterval,
                openPrice = openPrice,
                highestPrice = highPrice,
                lowestPrice = lowPrice,
                changeRange = quoteChanged,
                closePrice = dealPrice,
                totalVolume = totalVolume,
                timestamp = timeMillis,
                seqNo = serialNumber,
                intervalTotalPrice = transactionAmount,
                totalPrice = accTotalPrice.toDouble()
            )
        }
    }

    override fun merge(
        chartBase: ChartBase,
        information: AdditionalInformation
    ): ChartBase? {
        // A bar of another type yields null, while information that is not a calculation leaves
        // the bar unchanged.
        val currentCandle = chartBase as? IndexCompilationCandlestick ?: return null
        val calculation = information as? IndexCompilationCalculation ?: return currentCandle
        var newCandle = currentCandle
        // Only a newer tick updates the candle
        if (currentCandle.serialNumber < calculation.serialNumber) {
            // A tick with an equal or lower serial number, such as a duplicate, returns the bar
            // untouched. For example, a bar with high 10 and low 9 and a newer dealPrice of 10.5
            // ends with high 10.5, low 9 and close 10.5. intervalTotalPrice adds each tick's
            // transactionAmount, while totalPrice is replaced by the running accTotalPrice. Open,
            // average, totalVolume and minuteInterval keep the values the bar was created with.
            newCandle = currentCandle.copy(
                index = calculation.index,
                highestPrice = max(currentCandle.highestPrice, calculation.dealPrice),
                lowestPrice = min(currentCandle.lowestPrice, calculation.dealPrice),
                changeRange = calculation.quoteChanged,
                closePrice = calculation.dealPrice,
                timestamp = calculation.timeMillis,
                seqNo = calculation.serialNumber,
                intervalTotalPrice = currentCandle.intervalTotalPrice + calculation.transactionAmount,
                totalPrice = calculation.accTotalPrice.toDouble(),
            )
        }
        return newCandle
    }

    override fun supportChartBaseKey(): InformationKey {
        return IndexCompilationCandlestick::class.informationKey()
    }
}
