/*
 * Builds the investor-trade use case from the realtime stock calculation and wholesaler-retail
 * sources plus the expired source. It then waits for a list with one trade per due tick of 2330.
 * The expected rows come from walking the due ticks in order and keeping a running net of
 * big-holder buys minus sells. Each trade must carry that running net as its big-holder total and
 * its negation as the retail total.
 */
package com.privovio.publicfeature.investortrade

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stockwholesalerretail.StockWholesalerRetail
import com.privovio.publicfeature.investortrade.repository.InvestorTradeHistoryRepositoryImpl
import com.privovio.publicfeature.investortrade.usecase.InvestorTradeHistoryUseCaseImpl
import com.privovio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * A stock's big-holder and retail trades minute by minute, against the stand-in server's
 * WholesalerRetail rows and its realtime StockCalculation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InvestorTradeHistoryUseCaseTest {

    /** Mid-session: 4300 s after the open, so only the ticks up to 4226 s are due. */
    private val open = MarketDataFixture.SESSION_OPEN
    private val server = StubServer(clock = { open + 4_300_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun eachMinuteTradedHasItsBigHolderTradesAndTheDaysNetSoFar() {
        val market = MarketDataFixture(server)
        val useCase = InvestorTradeHistoryUseCaseImpl(
            InvestorTradeHistoryRepositoryImpl(market.realtime(StockCalculation::class), market.realtime(StockWholesalerRetail::class), market.expired)
        )
        // The cut-off of 4300 matches the clock, so every tick up to the current server time
        // counts as due.
        val due = server.data.ticks.getValue("2330").filter { it.second <= 4300 }

        // The size filter skips the lists emitted before every due minute has arrived.
        val trades = useCase("2330").filter { it.size == due.size }.timeout(20, TimeUnit.SECONDS).blockingFirst()

        // net is updated inside map, so the expected rows rely on map visiting the ticks in list
        // order. For example, buys and sells of (10, 4) and then (3, 7) give nets of 6 then 2, and
        // retail totals of -6 then -2.
        var net = 0L
        assertEquals(
            due.map { tick ->
                net += tick.majorBuy - tick.majorSell
                listOf(open + tick.second * 1000L, tick.majorBuy, tick.majorSell, tick.majorBuy - tick.majorSell, net, -net)
            },
            trades.map { listOf(it.timeInMillis, it.majorBuyVolume, it.majorSellVolume, it.majorVolume, it.majorTotalVolume, it.retailTotalVolume) }
        )
    }
}
