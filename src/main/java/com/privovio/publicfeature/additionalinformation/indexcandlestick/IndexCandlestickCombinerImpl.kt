/*
 * Builds index candlesticks from index calculation ticks and updates an existing candlestick with
 * later ticks, by overriding hooks of the shared candlestick combiner. Each hook casts its input
 * and returns null when the type does not match.
 */
package com.privovio.publicfeature.additionalinformation.indexcandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.common.candlestick.CandleStickChartChartCombiner
import com.privovio.publicfeature.additionalinformation.common.candlestick.ChartBase
import com.privovio.publicfeature.additionalinformation.indexcalculation.IndexCalculation
import kotlin.math.max
import kotlin.math.min

internal class IndexCandlestickCombinerImpl : CandleStickChartChartCombiner() {
    override fun getCalculationIndex(information: AdditionalInformation): Int? {
        return (information as? IndexCalculation)?.index
    }

    override fun getCalculationCommKey(information: AdditionalInformation): String? {
        return (information as? IndexCalculation)?.commKey
    }

    override fun createCandlestickFromCalculation(
        information: AdditionalInformation,
        minuteInterval: Int
    ): ChartBase? {
        val calculation = information as? IndexCalculation ?: return null
        // A candle started from one tick has open, high, low and close all equal to its
        // strikePrice.
        return IndexCandlestick(
            index = calculation.index,
            commKey = calculation.commKey,
            minuteInterval = minuteInterval,
            openPrice = calculation.strikePrice,
            highestPrice = calculation.strikePrice,
            lowestPrice = calculation.strikePrice,
            closePrice = calculation.strikePrice,
            intervalTotalPrice = calculation.transactionAmount,
            seqNo = calculation.seqNo,
            timestamp = calculation.timestamp,
            changeRange = calculation.changeRange,
            totalPrice = calculation.totalTransactionAmount.toDouble(),
            average = calculation.averagePrice,
        )
    }

    override fun merge(
        chartBase: ChartBase,
        information: AdditionalInformation
    ): ChartBase? {
        val candleStick = chartBase as? IndexCandlestick ?: return null
        // A wrong candle type yields null, but a wrong tick type returns the candle unchanged.
        val calculation = information as? IndexCalculation ?: return candleStick

        // Only a tick with a higher seqNo is merged, so a repeated or older tick cannot add its
        // amount twice. Example: a candle at seqNo 10 with high 100 and low 95 plus a tick at
        // seqNo 11 priced 102 gives high 102, low 95, close 102 and seqNo 11.
        return if (candleStick.serialNumber < calculation.seqNo) {
            // openPrice, minuteInterval, commKey and average are kept from the candle.
            // intervalTotalPrice adds up across ticks, while totalPrice is replaced by the tick's
            // cumulative amount.
            candleStick.copy(
                index = calculation.index,
                highestPrice = max(candleStick.highestPrice, calculation.strikePrice),
                lowestPrice = min(candleStick.lowestPrice, calculation.strikePrice),
                closePrice = calculation.strikePrice,
                intervalTotalPrice = candleStick.intervalTotalPrice + calculation.transactionAmount,
                seqNo = calculation.seqNo,
                timestamp = calculation.timestamp,
                changeRange = calculation.changeRange,
                totalPrice = calculation.totalTransactionAmount.toDouble(),
            )
        } else {
            candleStick
        }
    }

    override fun supportChartBaseKey(): InformationKey {
        return IndexCandlestick::class.informationKey()
    }
}
