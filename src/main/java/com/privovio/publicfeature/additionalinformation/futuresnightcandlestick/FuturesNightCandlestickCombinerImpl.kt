/*
 * Turns night-session futures calculation ticks into FuturesNightCandlestick candles for the
 * shared candlestick combiner. It reads a tick's index and commodity id, opens a new candle from a
 * single tick, and folds later ticks into an existing candle. Each hook casts its input and
 * returns null, or the unchanged candle, when the type does not match.
 */
package com.privovio.publicfeature.additionalinformation.futuresnightcandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.common.candlestick.CandleStickChartChartCombiner
import com.privovio.publicfeature.additionalinformation.common.candlestick.ChartBase
import com.privovio.publicfeature.additionalinformation.futuresnightcalculation.FuturesNightCalculation

/**
 * 蠟燭線拼圖實作類別
 */
class FuturesNightCandlestickCombinerImpl : CandleStickChartChartCombiner() {
    /**
     * Returns null for any input that is not a FuturesNightCalculation.
     */
    override fun getCalculationIndex(information: AdditionalInformation): Int? {
        val computation = information as? FuturesNightCalculation
        return computation?.index
    }

    /**
     * The tick's commodityId becomes the candle's commKey.
     */
    override fun getCalculationCommKey(information: AdditionalInformation): String? {
        val computation = information as? FuturesNightCalculation
        return computation?.commodityId
    }

    /**
     * A new candle sets all four prices to the tick's close, so a tick at 17250 gives 17250 for
     * each. The interval volume and value start from this tick's own figures, while totalVolume
     * and totalPrice take its running totals.
     */
    override fun createCandlestickFromCalculation(information: AdditionalInformation, minuteInterval: Int): ChartBase? {
        val computation = information as? FuturesNightCalculation ?: return null
        return FuturesNightCandlestick(
            serialNumber = computation.serialNumber,
            index = computation.index,
            highestPrice = computation.closePrice,
            lowestPrice = computation.closePrice,
            openPrice = computation.closePrice,
            closePrice = computation.closePrice,
            quoteChanged = computation.quoteChanged,
            averagePrice = computation.averagePrice,
            totalVolume = computation.totalVolume,
            intervalTotalVolume = computation.volume,
            totalPrice = computation.accTotalPrice,
            intervalTotalPrice = computation.totalPrice.toDouble(),
            timeMillis = computation.timeMillis,
            commKey = computation.commodityId,
            timeInterval = minuteInterval
        )
    }

    override fun merge(
        chartBase: ChartBase,
        information: AdditionalInformation
    ): ChartBase? {
        // A candle of the wrong type yields null, but a tick of the wrong type returns the candle
        // unchanged.
        val candlestick = chartBase as? FuturesNightCandlestick ?: return null
        val computation = information as? FuturesNightCalculation ?: return candlestick
        var newCandlestick = candlestick
        // Only a tick with a larger serialNumber is folded in, so repeated or late ticks are
        // ignored. For example, with high 100 and low 98, a close at 101 gives high 101, low 98
        // and close 101. openPrice stays the same.
        if (candlestick.serialNumber < computation.serialNumber) {
            newCandlestick = candlestick.copy(
                serialNumber = computation.serialNumber,
                index = computation.index,
                highestPrice = maxOf(candlestick.highestPrice, computation.closePrice),
                lowestPrice = minOf(candlestick.lowestPrice, computation.closePrice),
                closePrice = computation.closePrice,
                quoteChanged = computation.quoteChanged,
                averagePrice = computation.averagePrice,
                totalVolume = computation.totalVolume,
                totalPrice = computation.accTotalPrice,
                intervalTotalVolume = candlestick.intervalTotalVolume + computation.volume,
                intervalTotalPrice = candlestick.intervalTotalPrice + computation.totalPrice,
                timeMillis = computation.timeMillis,
            )
        }
        return newCandlestick
    }

    /**
     * This key ties the combiner to FuturesNightCandlestick.
     */
    override fun supportChartBaseKey(): InformationKey {
        return FuturesNightCandlestick::class.informationKey()
    }
}
