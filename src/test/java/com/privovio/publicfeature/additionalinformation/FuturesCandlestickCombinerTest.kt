/*
 * Folds one realtime calculation into an empty candle list, once with the day combiner and once
 * with the night combiner. Each test checks which of the calculation's two volume fields ends up
 * in which of the candle's two fields.
 */
package com.privovio.publicfeature.additionalinformation

import com.privovio.publicfeature.additionalinformation.futurescalculation.FuturesCalculation
import com.privovio.publicfeature.additionalinformation.futurescandlestick.FuturesCandlestick
import com.privovio.publicfeature.additionalinformation.futurescandlestick.FuturesCandlestickCombinerImpl
import com.privovio.publicfeature.additionalinformation.futuresnightcalculation.FuturesNightCalculation
import com.privovio.publicfeature.additionalinformation.futuresnightcandlestick.FuturesNightCandlestick
import com.privovio.publicfeature.additionalinformation.futuresnightcandlestick.FuturesNightCandlestickCombinerImpl
import org.junit.Assert.assertEquals
import org.junit.Test

/** How a future's day and night realtime calculations are folded into its minute candles. */
class FuturesCandlestickCombinerTest {

    @Test
    fun aNewCandleTakesTheCalculationsTotalVolume() {
        // volume (3) and totalVolume (1200) differ, so the assertions can tell which field lands
        // where.
        val calculation = FuturesCalculation(
            commodityId = "TXF", index = 5, serialNumber = 10, openPrice = 100.0, highPrice = 100.0,
            lowPrice = 100.0, closePrice = 100.0, priceChanged = 0.0, quoteChanged = 0.0, averagePrice = 100.0,
            minuteAveragePrice = 100.0, volume = 3, totalVolume = 1200, totalPrice = 300.0, accTotalPrice = 450,
            timeMillis = 60_000
        )

        // null stands for no existing candles; single() also asserts that exactly one candle comes
        // back.
        val candle = FuturesCandlestickCombinerImpl().update("TXF", 1, null, calculation).single() as FuturesCandlestick

        // The candle's totalVolume is the calculation's running totalVolume, and
        // intervalTotalVolume is that calculation's own volume.
        assertEquals(1200L, candle.totalVolume)
        assertEquals(3L, candle.intervalTotalVolume)
    }

    @Test
    fun aNewNightCandleTakesTheCalculationsTotalVolume() {
        // Same values as the day case apart from accTotalPrice, so both combiners are held to the
        // same volume mapping.
        val calculation = FuturesNightCalculation(
            commodityId = "TXF", index = 5, serialNumber = 10, openPrice = 100.0, highPrice = 100.0,
            lowPrice = 100.0, closePrice = 100.0, priceChanged = 0.0, quoteChanged = 0.0, averagePrice = 100.0,
            minuteAveragePrice = 100.0, volume = 3, totalVolume = 1200, totalPrice = 300.0, accTotalPrice = 450_000,
            timeMillis = 60_000
        )

        val candle = FuturesNightCandlestickCombinerImpl().update("TXF", 1, null, calculation).single() as FuturesNightCandlestick

        assertEquals(1200L, candle.totalVolume)
        assertEquals(3L, candle.intervalTotalVolume)
    }
}
