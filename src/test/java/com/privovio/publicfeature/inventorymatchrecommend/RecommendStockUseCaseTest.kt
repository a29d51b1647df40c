/*
 * Reads the long, mid and short-term recommend lists through use cases built on a Google-sheet
 * reader. sheets() builds that reader from the fixture's config helper, a realtime value-map
 * source and a Gson instance. The long-term test checks the list's size, rank sequence and yield
 * order, plus one stock's fields against the server's data. The other test checks how blank sheet
 * columns come through: NaN for doubles and null for nullable fields.
 */
package com.privovio.publicfeature.inventorymatchrecommend

import android.app.Application
import com.privovio.domain_additionalinformation.data.AdditionalInformationValueMap
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.googlesheet.GetGoogleSheetUseCase
import com.privovio.publicfeature.inventorymatchrecommend.longterm.LongTermRecommendStockUseCaseImpl
import com.privovio.publicfeature.inventorymatchrecommend.midterm.MidTermRecommendStockUseCaseImpl
import com.privovio.publicfeature.inventorymatchrecommend.shortterm.ShortTermRecommendStockUseCaseImpl
import com.privovio.stubserver.StubServer
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The inventory-match recommend lists (long, mid and short term), read from the stand-in
 * server's recommend sheets through the Google-sheet query of the market-data repository.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecommendStockUseCaseTest {

    private val server = StubServer().start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /**
     * Each call builds a new fixture; the second test calls it once and passes the same reader to
     * both use cases.
     */
    private fun sheets(): GetGoogleSheetUseCase {
        val market = MarketDataFixture(server)
        return GetGoogleSheetUseCase(market.configHelper, market.realtime(AdditionalInformationValueMap::class), Gson())
    }

    @Test
    fun theLongTermListComesInItsRankOrder() = runBlocking {
        val stocks = LongTermRecommendStockUseCaseImpl(sheets())().getOrThrow()

        // The list must have one row per stock: its length equals the number of commodities
        // flagged as stocks.
        assertEquals(server.data.commodities.count { it.isStock }, stocks.size)
        // Ranks must run from 1 to the list size in list order, with no gaps or repeats.
        assertEquals((1..stocks.size).toList(), stocks.map { it.comprehensiveRank })
        // The sheet ranks by the average yield, the highest first.
        assertEquals(stocks.map { it.yieldAverage }.sortedDescending(), stocks.map { it.yieldAverage })
        val tsmc = stocks.first { it.stockId == "2330" }
        val commodity = server.data.commodity("2330")!!
        assertEquals("台積電", tsmc.stockName)
        assertEquals(commodity.dividends.size, tsmc.continuousDividendYear)
        // The expected price-earnings ratio is the last daily close over the four-quarter EPS. The
        // 0.005 tolerance covers a value rounded to two decimals.
        assertEquals(server.data.daily.getValue("2330").last().close / commodity.eps4q, tsmc.priceEarningRatio, 0.005)
    }

    @Test
    fun aColumnTheSheetLeavesBlankReadsAsNaNOrNull() = runBlocking {
        val sheets = sheets()
        val mid = MidTermRecommendStockUseCaseImpl(sheets)().getOrThrow()
        val short = ShortTermRecommendStockUseCaseImpl(sheets)().getOrThrow()

        assertEquals(1, mid.first().comprehensiveRank)
        // No five-year revenue growth and no day-trade volume in the data set.
        assertTrue(mid.all { it.revenueGrowthRate5Year.isNaN() && it.marketValue != null })
        assertTrue(short.all { it.dayTradeVolume == null && !it.dayAmplitude.isNaN() })
        // firstOrNull returns null only when no row has an empty stock id.
        assertNull(short.firstOrNull { it.stockId.isEmpty() })
    }
}
