package com.privovio.publicfeature.marketorder

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.markettick.MarketTick
import com.privovio.publicfeature.additionalinformation.markettick.MarketTickUseCase
import com.privovio.stubserver.StubServer
import com.privovio.stubserver.round2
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

/**
 * The market's buy and sell order totals at the TAIEX's last tick, through the market order use case, against
 * the stand-in server's MarketTick rows (trades at the ask are buy orders, at the bid sell orders).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarketOrderUseCaseTest {

    /** Mid-session: 4300 s after the open, so only the ticks up to 4226 s are due. */
    private val open = MarketDataFixture.SESSION_OPEN
    private val server = StubServer(clock = { open + 4_300_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun theMarketOrdersAreTheTradesAtTheAskAndAtTheBidSoFar() {
        val market = MarketDataFixture(server)
        val useCase = GetMarketOrderUseCaseImpl(MarketTickUseCase(market.realtime(MarketTick::class), market.expired))
        val last = server.data.ticks.getValue("TWA00").last { it.second <= 4300 }
        val stocks = server.data.commodities.filter { it.isStock }.flatMap { server.data.ticks.getValue(it.commKey) }
            .filter { it.second <= last.second }
        val buys = stocks.filter { it.flag == 1 }
        val sells = stocks.filter { it.flag == 0 }

        val order = runBlocking {
            withTimeout(20_000) { useCase(listOf("TWA00")).first { it["TWA00"]?.timeInMillis == open + last.second * 1000L } }
        }.getValue("TWA00")

        assertEquals(
            listOf(buys.sumOf { it.volume }, buys.size.toLong(), sells.sumOf { it.volume }, sells.size.toLong()),
            listOf(order.stockBuyQuality, order.stockBuyCount, order.stockSellQuality, order.stockSellCount)
        )
        assertEquals(round2(buys.sumOf { it.volume }.toDouble() / buys.size), order.stockBuyAverageQuality, 1e-9)
        assertEquals(buys.sumOf { it.volume } - sells.sumOf { it.volume }, order.stockBuySellOverQuality)
        // The whole market adds the futures' trades to the stocks'.
        val futures = server.data.ticks.getValue("TXF1").filter { it.second <= last.second && it.flag == 1 }
        assertEquals(buys.sumOf { it.volume } + futures.sumOf { it.volume }, order.totalBuyQuality)
    }
}
