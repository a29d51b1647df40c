/*
 * Reads constitutions through GetConstitutionUseCaseImpl over a realtime repository registered for
 * ValueKConstitution. One test covers stocks with full data, a financial stock and an id with no
 * row. The other shows that an empty request needs no server.
 */
package com.privovio.publicfeature.constitution

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.valuekconstitution.ValueKConstitution
import com.privovio.stubserver.StubServer
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A stock's constitution (ROE, years listed, size, dividends, margins, holdings and its score),
 * from the stand-in server's ValueKConstitution rows through the market-data repository.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GetConstitutionUseCaseTest {

    private val server = StubServer().start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun eachAskedStockGetsItsConstitutionInTheAskedOrder() = runBlocking {
        val market = MarketDataFixture(server)
        val useCase = GetConstitutionUseCaseImpl(market.realtime(ValueKConstitution::class), Gson())

        // 2330 has full data, 2882 lacks gross margin and debt ratio, and 0050 has no row; results
        // keep this order.
        val found = useCase.getData(listOf("2330", "2882", "0050")).getOrThrow()

        val tsmc = found[0] as StockConstitution.Normal.Stock
        val commodity = server.data.commodity("2330")!!
        // ROE is eps4q / bookValue as a percentage to two decimals: a ratio of 0.2536 gives
        // round(2536) / 100 = 25.36.
        assertEquals(Math.round(commodity.eps4q / commodity.bookValue * 10000) / 100.0, tsmc.roe!!, 1e-9)
        assertEquals(StockConstitutionLevel.GOOD, tsmc.roeLevel)
        assertEquals(StockConstitutionLevel.GOOD, tsmc.grossMarginLevel)
        assertEquals(StockConstitutionLevel.GOOD, tsmc.debtRateLevel)
        assertEquals(StockConstitutionScore.GOOD, tsmc.scoreLevel)
        // A stock without gross margin and debt ratio is a financial one; an id with no row an ETF.
        assertTrue(found[1] is StockConstitution.Normal.Financial)
        assertEquals(StockConstitution.ETF("0050"), found[2])
    }

    @Test
    fun noStocksAskNothingOfTheServer() = runBlocking {
        val useCase = GetConstitutionUseCaseImpl(MarketDataFixture(server).realtime(ValueKConstitution::class), Gson())
        // The repository exists before the server stops, so only requests that reach the server
        // can fail.
        server.shutdown()

        // An empty list succeeds with an empty result even with the server gone, while one id then
        // fails.
        assertEquals(emptyList<StockConstitution>(), useCase.getData(emptyList()).getOrThrow())
        assertTrue(useCase.getData(listOf("2330")).isFailure)
    }
}
