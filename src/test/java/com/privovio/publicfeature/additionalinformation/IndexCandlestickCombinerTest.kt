/*
 * Threads IndexCalculation values through IndexCandlestickCombinerImpl.update, each time passing
 * in the list the previous call returned. The tests cover how a candle opens and how same-minute
 * calculations merge. They also cover that stale ones are ignored, that candles stay sorted by
 * minute index, and that a calculation for another commKey is dropped.
 */
package com.privovio.publicfeature.additionalinformation

import com.privovio.publicfeature.additionalinformation.indexcalculation.IndexCalculation
import com.privovio.publicfeature.additionalinformation.indexcandlestick.IndexCandlestick
import com.privovio.publicfeature.additionalinformation.indexcandlestick.IndexCandlestickCombinerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** How an index's realtime calculations are folded into its minute candles. */
class IndexCandlestickCombinerTest {

    private val combiner = IndexCandlestickCombinerImpl()

    /**
     * index is the minute slot; seqNo orders the updates and sets timestamp (seqNo minutes) and
     * totalTransactionAmount (seqNo × 1000). open, high, low and average all equal price, so one
     * calculation makes a flat candle.
     */
    private fun calc(index: Int, seqNo: Long, price: Double, amount: Double, commKey: String = "TSE") = IndexCalculation(
        totalTransactionAmount = seqNo * 1000, transactionAmount = amount, index = index,
        floorQty = 0, ceilQty = 0, downQty = 0, upQty = 0, timestamp = seqNo * 60_000,
        change = 0.0, changeRange = 0.5, strikePrice = price, seqNo = seqNo, commKey = commKey,
        low = price, high = price, open = price, estimatedRatio = null, estimatedValue = null,
        averagePrice = price, minuteTickAveragePrice = price
    )

    private fun List<*>.candle(i: Int) = this[i] as IndexCandlestick

    @Test
    fun theFirstCalculationOpensAFlatCandleAndOtherIndexesAreIgnored() {
        // seqNo 10 gives totalTransactionAmount 10 000, kept as the candle's totalPrice, while
        // transactionAmount 7.0 becomes intervalTotalPrice.
        val candles = combiner.update("TSE", 1, null, calc(index = 5, seqNo = 10, price = 100.0, amount = 7.0))

        val c = candles.candle(0)
        assertEquals(listOf(100.0, 100.0, 100.0, 100.0), listOf(c.openPrice, c.highestPrice, c.lowestPrice, c.closePrice))
        assertEquals(7.0, c.intervalTotalPrice, 0.0)
        assertEquals(10_000.0, c.totalPrice, 0.0)
        // The update is for TSE, so a calculation keyed OTC yields an empty list.
        assertTrue(combiner.update("TSE", 1, null, calc(5, 10, 100.0, 7.0, commKey = "OTC")).isEmpty())
    }

    @Test
    fun laterCalculationsOfTheSameMinuteMergeAndANewMinuteAppendsACandle() {
        // Three calculations of minute 5 with rising seqNo: open stays 100, high 102, low 99,
        // close is the last 99, and the amounts sum to 7 + 3 + 2 = 12.
        var candles = combiner.update("TSE", 1, null, calc(5, 10, 100.0, 7.0))
        candles = combiner.update("TSE", 1, candles, calc(5, 11, 102.0, 3.0))
        candles = combiner.update("TSE", 1, candles, calc(5, 12, 99.0, 2.0))

        val c = candles.candle(0)
        assertEquals(1, candles.size)
        assertEquals(listOf(100.0, 102.0, 99.0, 99.0), listOf(c.openPrice, c.highestPrice, c.lowestPrice, c.closePrice))
        assertEquals(12.0, c.intervalTotalPrice, 0.0)

        // A replayed (not newer) calculation changes nothing.
        val replayed = combiner.update("TSE", 1, candles, calc(5, 11, 150.0, 50.0))
        // assertSame shows the candle object itself is returned untouched, not a rebuilt equal
        // one.
        assertSame(candles[0], replayed[0])

        // The next minute opens a new candle after the old one; an older minute goes first.
        val next = combiner.update("TSE", 1, candles, calc(6, 13, 98.0, 1.0))
        assertEquals(listOf(5, 6), next.map { it.index })
        val earlier = combiner.update("TSE", 1, next, calc(4, 9, 97.0, 1.0))
        assertEquals(listOf(4, 5, 6), earlier.map { it.index })
    }

    @Test
    fun aMissingMinuteGoesBetweenItsNeighboursAndMergedAmountsKeepTheirFractions() {
        // Minutes 4 and 6 come before 5; the merged list still ends up ordered by index.
        var candles = combiner.update("TSE", 1, null, calc(4, 9, 97.0, 1.0))
        candles = combiner.update("TSE", 1, candles, calc(6, 13, 98.0, 1.0))
        candles = combiner.update("TSE", 1, candles, calc(5, 11, 99.0, 7.5))
        assertEquals(listOf(4, 5, 6), candles.map { it.index })

        // 7.5 + 2.5 must give exactly 10.0, so merged amounts are not rounded to whole numbers.
        candles = combiner.update("TSE", 1, candles, calc(5, 12, 101.0, 2.5))
        assertEquals(10.0, candles.candle(1).intervalTotalPrice, 0.0)
    }
}
