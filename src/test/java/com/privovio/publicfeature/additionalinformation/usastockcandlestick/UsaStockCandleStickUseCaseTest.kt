/*
 * Runs UsaStockCandleStickUseCase on a StubServer whose clock stays 100 s after the session open.
 * It checks that 2330's only candle is the server's first tick, at minute index 0.
 */
package com.privovio.publicfeature.additionalinformation.usastockcandlestick

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A US stock's minute candles through UsaStockCandleStickUseCase, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsaStockCandleStickUseCaseTest {

    /** 100 s after the open: only the opening trade is due. */
    private val open = MarketDataFixture.SESSION_OPEN
    /**
     * The clock lambda returns a fixed instant, so the set of due ticks cannot change while the
     * test runs.
     */
    private val server = StubServer(clock = { open + 100_000L }).start()

    @After
    fun tearDown() {
        // Stopping Koin lets the next test's fixture call startKoin again.
        stopKoin()
        server.shutdown()
    }

    @Test
    fun theFirstMinuteIsTheOpeningTrade() = runBlocking {
        val market = MarketDataFixture(server)
        // Two repositories from the fixture, one registered under the calculation type and one
        // under the candle type.
        val useCase = UsaStockCandleStickUseCase(
            market.realtime(UsaStockCalculation::class), market.realtime(UsaStockCandlestick::class)
        )
        val trade = server.data.ticks.getValue("2330").first()

        // Earlier emissions may lack 2330 or hold an empty list, so the flow is read until candles
        // appear, giving up after 20 s.
        val candles = withTimeout(20_000) { useCase(listOf("2330")).first { !it["2330"].isNullOrEmpty() } }.getValue("2330")

        assertEquals(1, candles.size)
        assertEquals(0, candles[0].index)
        assertEquals(trade.price, candles[0].closePrice!!, 1e-9)
        assertEquals(trade.volume, candles[0].amount)
        // The candle's time is the session open, the start of minute 0.
        assertEquals(open, candles[0].timeInMillis)
    }
}
