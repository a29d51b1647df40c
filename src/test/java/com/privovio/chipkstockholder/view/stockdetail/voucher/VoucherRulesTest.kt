package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.privovio.chipkstockholder.model.stock.SubjectType
import com.privovio.chipkstockholder.model.stockdetail.StockDetailRealtime
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.voucher.VoucherDisplay
import com.privovio.chipkstockholder.model.voucher.VoucherUseCase
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit

/**
 * The 資券 tab's rules: which days become chart points, and how the live quote of a new day
 * joins the history with its moving averages.
 */
class VoucherRulesTest {

    private val day = TimeUnit.DAYS.toMillis(1)
    private val firstDay = CalendarUtil.getTaiwanTime().apply {
        set(2026, 11, 1, 13, 30, 0); set(java.util.Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun display(i: Int, close: Double, margin: Long = 100L * i, fiveDay: Double = close, ratio: Double = 1.5) =
        VoucherDisplay(
            timeInMillis = firstDay + i * day, closePrice = close, openPrice = close, highestPrice = close + 1,
            lowestPrice = close - 1, movingAverageFiveDay = fiveDay, movingAverageTwentyDay = Double.NaN,
            movingAverageSixtyDay = Double.NaN, priceChanged = 0.0, totalVolume = 1000L + i,
            capitalIncreaseAndDecrease = margin - 5, financingBalance = margin, voucherIncreaseOrDecrease = margin - 7,
            couponBalance = margin, bondToAssetRatio = ratio
        )

    @Test
    fun missingMarginFiguresAreLeftOutOfTheLinesAndDrawnAsZeroBars() {
        val known = display(0, 10.0)
        // a day the margin table lacks, and whose five-day average is not known yet
        val missing = display(1, 11.0, margin = Long.MIN_VALUE, fiveDay = Double.NaN, ratio = Double.NaN)
            .copy(capitalIncreaseAndDecrease = Long.MIN_VALUE, voucherIncreaseOrDecrease = Long.MIN_VALUE)

        val data = VoucherDisplayMapper(listOf(known, missing))

        assertEquals(listOf(0f, 1f), data.candleEntries.map { it.x })
        assertEquals(mapOf(0f to known.timeInMillis, 1f to missing.timeInMillis), data.indexDateMap)
        // lines: the missing day has no point
        assertEquals(listOf(0f), data.financingLineEntries.map { it.x })
        assertEquals(listOf(0f), data.securitiesLendingLineEntries.map { it.x })
        assertEquals(listOf(0f), data.fiveDayMovingAverageEntries.map { it.x })
        // bars: every day has one, the missing day at 0
        assertEquals(listOf(-5f, 0f), data.financingBarEntries.map { it.y })
        assertEquals(listOf(-7f, 0f), data.securitiesLendingBarEntries.map { it.y })
        assertEquals(listOf(1.5f, 0f), data.bondToAssetRatioEntries.map { it.y })
    }

    @Test
    fun aLiveQuoteOfALaterDayIsAppendedWithItsMovingAveragesOthersLeaveTheHistory() {
        val histories = (0 until 4).map { display(it, 9.0) }
        val viewModel = VoucherViewModel(object : VoucherUseCase {
            override fun getData(stockId: String) = Single.just(histories.reversed())
        })
        val seen = viewModel.voucherDisplays.test()
        viewModel.setStockId("2330")
        seen.awaitCount(1)
        assertEquals(histories, seen.values()[0])

        fun quote(commKey: String, time: Long) = StockDetailRealtime(
            commKey, null, 10.0, 9.5, 10.5, 9.0, 1.0, null, time, null, 2000, null, null, null, SubjectType.STOCK, 9.0
        )
        // the same day as the last history: the history stands
        viewModel.setInstantData(quote("2330", histories.last().timeInMillis + 60_000))
        seen.awaitCount(2)
        assertEquals(histories, seen.values()[1])
        // another stock's quote is ignored; the next day's is appended
        viewModel.setInstantData(quote("2317", histories.last().timeInMillis + day))
        viewModel.setInstantData(quote("2330", histories.last().timeInMillis + day))
        seen.awaitCount(3)
        seen.assertValueCount(3)

        val today = seen.values()[2].last()
        assertEquals(histories, seen.values()[2].dropLast(1))
        assertEquals(histories.last().timeInMillis + day, today.timeInMillis)
        assertEquals(10.0, today.closePrice, 0.0)
        assertEquals(2000L, today.totalVolume)
        // today's price and the last four closes: (10 + 4 * 9) / 5; too few days for 20 and 60
        assertEquals(9.2, today.movingAverageFiveDay, 1e-9)
        assertTrue(today.movingAverageTwentyDay.isNaN() && today.movingAverageSixtyDay.isNaN())
        assertEquals(Long.MIN_VALUE, today.financingBalance)
    }
}
