/*
 * Tests two instant-tick repositories, each joining two MarketDataFixture realtime sources under
 * its expiry use case. InternationalFuturesInstantTickRepositoryImpl joins the futures calculation
 * with its corrected day K; OddLotInstantTickRepositoryImpl joins the odd-lot calculation with the
 * odd-lot commodity. Both tests take server.market's state at the 4226 s tick as the expected
 * values and wait up to 20 s for an emission that matches it.
 */
package com.privovio.publicfeature.instanttick

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.internationalfuturescalculation.InternationalFuturesCalculation
import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.InternationalFuturesCorrectionDayK
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation
import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.SporadicStockCommodity
import com.privovio.publicfeature.instanttick.repository.InternationalFuturesInstantTickRepositoryImpl
import com.privovio.publicfeature.instanttick.repository.OddLotInstantTickRepositoryImpl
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

/**
 * The international futures and the odd-lot instant-tick repositories on the repositories the
 * app's module builds, against the stand-in server: each tick joins the calculation the WebSocket
 * pushes with the day K (futures) or the commodity's reference and limits (odd lot).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FuturesAndOddLotInstantTickTest {

    /** Two seconds before the tick at 4226 s, which only the WebSocket brings. */
    private val open = MarketDataFixture.SESSION_OPEN
    /**
     * This clock returns the same instant on every call.
     */
    private val server = StubServer(clock = { open + 4_224_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun aFuturesTickJoinsThePushedCalculationWithItsDayK() = runBlocking {
        val market = MarketDataFixture(server)
        val repository = InternationalFuturesInstantTickRepositoryImpl(
            market.realtime(InternationalFuturesCalculation::class),
            market.realtime(InternationalFuturesCorrectionDayK::class),
            market.expired
        )
        val futures = server.data.commodities.single { it.commKey == "TXF1" }
        // single fails unless the futures has exactly one state at 4226 s.
        val pushed = server.market.states(futures).single { it.tick.second == 4226 }

        val tick = withTimeout(20_000) {
            // Earlier emissions may hold the rows from before 4226 s. The wait ends only at a
            // single tick whose close, high and low all equal the pushed state.
            repository.getInstantTick(listOf("TXF1")).first { ticks ->
                ticks.singleOrNull()?.let { it.closePrice == pushed.tick.price && it.highestPrice == pushed.high && it.lowestPrice == pushed.low } == true
            }.single()
        }

        assertEquals("TXF1", tick.stockId)
        assertEquals(pushed.change, tick.priceChanged, 1e-9)
        assertEquals(pushed.open, tick.openPrice, 1e-9)
        // Whole seconds since the epoch of the 4226 s tick.
        assertEquals((open + 4_226_000L) / 1000, tick.timeInSeconds)
    }

    @Test
    fun anOddLotTickJoinsThePushedCalculationWithItsCommodity() = runBlocking {
        val market = MarketDataFixture(server)
        val repository = OddLotInstantTickRepositoryImpl(
            market.realtime(SporadicStockCalculation::class),
            market.realtime(SporadicStockCommodity::class),
            market.expired
        )
        val stock = server.data.commodities.single { it.commKey == "2330" }
        val pushed = server.market.states(stock).single { it.tick.second == 4226 }

        val tick = withTimeout(20_000) {
            // Here the match is on the close price alone; a list with more than one tick never
            // matches.
            repository.getInstantTick(listOf("2330")).first { ticks ->
                ticks.singleOrNull()?.closePrice == pushed.tick.price
            }.single()
        }

        assertEquals("2330", tick.stockId)
        // The odd-lot volume is compared as it is, with no division by 1000.
        assertEquals(pushed.tick.volume.toDouble(), tick.tickVolume, 1e-9)
        assertEquals((open + 4_226_000L) / 1000, tick.timeInSeconds)
        // The latest SporadicStockCommodity row for 2330 gives the two limit columns as strings,
        // destructured in the order they are listed; the tick's ceiling and floor must equal them.
        val (limitUp, limitDown) = server.market.latestRows("SporadicStockCommodity", listOf("漲停價", "跌停價"), "2330").single()
        assertEquals(limitUp.toDouble(), tick.ceilingPrice, 1e-9)
        assertEquals(limitDown.toDouble(), tick.floorPrice, 1e-9)
        // The reference price must equal the server's own reference for 2330.
        assertEquals(server.data.referencePrice("2330")!!, tick.referencePrice, 1e-9)
    }
}
