/*
 * Checks how combineLatestToData3 picks the detail row for a highlighted chart x. The histories go
 * through legalPersonToData1 into a Data2 whose chart slots are empty, and that Data2 is paired
 * with x. A NaN x gives the newest day and a fractional x falls to the earlier index. An x beyond
 * the data, or an empty list, gives NaN prices and zero counts.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.privovio.chipkstockholder.model.legalperson.LegalPersonTradeHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The legal person tab's detail rows: which day they show for the highlighted x.
 */
class LegalPersonRulesTest {

    /**
     * Every field grows with i, so a row names its own day: history(4) closes at 104.0, has
     * foreignTrade 40 and time 4000.
     */
    private fun history(i: Int) = LegalPersonTradeHistory(
        timeInMillis = 1_000L * i, closePrice = 100.0 + i, openPrice = 99.0 + i, highestPrice = 101.0 + i,
        lowestPrice = 98.0 + i, movingAverageFiveDay = 100.0, movingAverageTwentyDay = 100.0, movingAverageSixtyDay = Double.NaN,
        foreignTrade = 10L * i, investmentTrustTrade = -3L * i, dealerTrade = 0L, priceChanged = 1.0, totalVolume = 500L + i
    )

    private fun detail(histories: List<LegalPersonTradeHistory>, x: Float) = combineLatestToData3(
        LegalPersonFragment.MediatorData.Data2(CombinedData(), BarData(), BarData(), BarData(), legalPersonToData1(histories)) to x
    )

    @Test
    fun theDetailShowsTheHighlightedDayTheLatestWithoutHighlightAndDashesPastTheEnd() {
        val histories = (0 until 5).map(::history)

        val latest = detail(histories, Float.NaN)
        assertEquals(104.0, latest.closePrice, 0.0)
        assertEquals(40L, latest.foreignTrade)
        assertEquals(4_000L, latest.timeInMillis)

        // x is the day's index; a position between two candles belongs to the earlier one
        val second = detail(histories, 1.6f)
        assertEquals(101.0, second.closePrice, 0.0)
        assertEquals(-3L, second.investmentTrustTrade)
        assertEquals(1.6f, second.highlightXIndex)

        // Index 7 lies past the five days 0..4, so the row falls back to NaN prices and zero for
        // volume and time.
        val pastTheEnd = detail(histories, 7f)
        assertTrue(pastTheEnd.closePrice.isNaN() && pastTheEnd.sixtyDayMovingAverage.isNaN())
        assertEquals(0L, pastTheEnd.totalVolume)
        assertEquals(0L, pastTheEnd.timeInMillis)

        assertTrue(detail(emptyList(), Float.NaN).openPrice.isNaN())
    }
}
