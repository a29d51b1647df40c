/*
 * An abstract AdditionalInformationManager with no members of its own; its @Manager annotation
 * lists eight message classes, including IndexCommodity, StockCalculation and
 * StockCalculationTarget.
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.AdditionalInformationManager
import com.privovio.additionalinformation.Manager

@Manager(
    dataClasses = [
        StockCalculation::class,
        StockCalculationTarget::class,
        StockCommodity::class,
        FuturesCalculationTarget::class,
        FuturesCommodity::class,
        IndexCalculationTarget::class,
        IndexCommodity::class,
        CandleStickChartTick::class
    ]
)
abstract class RealtimeManager : AdditionalInformationManager() {}
