/*
 * Adapts USA stock realtime calculations to the shared candlestick combiner. It reads the index
 * and comm key from a calculation, seeds a new candle from one, and folds later calculations into
 * an existing candle. An input of any other type yields null, or passes the candle through
 * unchanged.
 */
package com.privovio.publicfeature.additionalinformation.usastockcandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.common.candlestick.CandleStickChartChartCombiner
import com.privovio.publicfeature.additionalinformation.common.candlestick.ChartBase
import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation

/**
 * Builds and merges USA stock candlesticks from realtime calculations.
 */
class UsaStockCandleStickCombinerImpl : CandleStickChartChartCombiner() {

    /**
     * Returns null for anything that is not a UsaStockCalculation, so the caller can tell
     * unsupported input apart from a real index.
     */
    override fun getCalculationIndex(information: AdditionalInformation): Int? {
        return (information as? UsaStockCalculation)?.index
    }

    override fun getCalculationCommKey(information: AdditionalInformation): String? {
        return (information as? UsaStockCalculation)?.commKey
    }

    /**
     * Builds the candle from the calculation's serial number, index, comm key, deal price, deal
     * amount and deal time, passed in that order. A non-calculation input yields null.
     */
    override fun createCandlestickFromCalculation(
        information: AdditionalInformation,
        minuteInterval: Int
    ): ChartBase? {
        val calculation = information as? UsaStockCalculation ?: return null
        return UsaStockCandlestick(
            calculation.serialNumber,
            calculation.index,
            calculation.commKey,
            calculation.dealPrice,
            calculation.dealAmount,
            calculation.dealTimeInMillis
        )
    }

    /**
     * Folds one calculation into a candle. It returns null when the chart base is not a
     * UsaStockCandlestick, and returns the candle as is when the information is not a calculation.
     */
    override fun merge(
        chartBase: ChartBase,
        information: AdditionalInformation
    ): ChartBase? {
        val candle = chartBase as? UsaStockCandlestick ?: return null
        val calculation = information as? UsaStockCalculation
            ?: return candle

        // Only a strictly newer serial number changes the candle, so a repeated or out-of-order
        // calculation is ignored. For example, a candle with amount 100 and serial 7 merged with
        // serial 8 and deal amount 5 becomes serial 8 with amount 105, and its close price becomes
        // the deal price. A null amount counts as 0.
        return if (candle.serialNumber < calculation.serialNumber) {
            candle.copy(
                serialNumber = calculation.serialNumber,
                closePrice = calculation.dealPrice,
                amount = (candle.amount ?: 0L) + calculation.dealAmount
            )
        } else {
            candle
        }
    }

    override fun supportChartBaseKey(): InformationKey = UsaStockCandlestick::class.informationKey()
}
