package com.privovio.publicfeature.landmine

import android.app.Application
import com.google.gson.Gson
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.valuekminesweep.ValueKMineSweep
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Stocks' landmine checks through GetLandmineUseCase, against the stand-in server's ValueKMineSweep rows
 * (computed from the data set's statement figures).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GetLandmineUseCaseTest {

    private val open = MarketDataFixture.SESSION_OPEN
    private val server = StubServer(clock = { open + 4_300_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun aStockAFinancialCompanyAndAFundWithoutChecksEachGetTheirKindOfLandmine() {
        val market = MarketDataFixture(server)
        val useCase = GetLandmineUseCaseImpl(market.realtime(ValueKMineSweep::class), Gson())

        val (stock, financial, fund) = runBlocking { useCase.getData(listOf("2317", "2882", "0050")) }.getOrThrow()

        // 2317's revenue is inflated 35 % (30 % passes): its one failed check.
        stock as StockLandmine.Normal.Stock
        assertEquals(listOf(1, false, true, true), listOf(stock.ngCount, stock.revenueQualityState, stock.industryProportionState, stock.cashInflowState))
        assertEquals(35, stock.revenueQuality)
        // 2882 has no revenue or non-operating figures; its earnings exceed its operating cash flow.
        financial as StockLandmine.Normal.Financial
        assertEquals(95_000L - Math.round(6.5 * 14_668), financial.earningsQuality)
        assertEquals(listOf(1, false, true), listOf(financial.ngCount, financial.earningsQualityState, financial.financialLevelState))
        assertEquals(StockLandmine.ETF("0050"), fund)
    }
}
