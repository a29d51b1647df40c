/*
 * Tests the pre-open repositories, all on MarketDataFixture's realtime sources and its expiry use
 * case. VirtualStockTickRepositoryImpl joins VirtualStockCalculationRepositoryImpl with
 * VirtualStockCommodityRepositoryImpl, and VirtualFuturesTickRepositoryImpl wraps
 * GetVirtualFuturesCalculationUseCaseImpl. The stock test waits for the pushed 4226 s tick and
 * checks its price, volumes, time, limits and reference. The futures test checks that the rows up
 * to 4224 s settle on the latest deal. Both also request an id the server lacks and expect a tick
 * of NaNs in its place.
 */
package com.privovio.publicfeature.instanttick

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockcalculation.VirtualStockCalculation
import com.privovio.publicfeature.instanttick.repository.VirtualFuturesTickRepositoryImpl
import com.privovio.publicfeature.instanttick.repository.VirtualStockTickRepositoryImpl
import com.privovio.publicfeature.preopen.virtualfuturescalculation.GetVirtualFuturesCalculationUseCaseImpl
import com.privovio.publicfeature.preopen.virtualstockcalculation.repository.VirtualStockCalculationRepositoryImpl
import com.privovio.publicfeature.preopen.virtualstockcommodity.repository.VirtualStockCommodityRepositoryImpl
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescalculation.VirtualFuturesCalculation as WireVirtualFuturesCalculation

/**
 * The pre-open (virtual) stock and futures tick repositories on the repositories the app's
 * module builds, against the stand-in server's market-data WebSocket and REST rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VirtualTickRepositoryTest {

    /**
     * The server's clock stands 2 s before the 4226 s tick (09:00 + 4226 s): its REST rows stop
     * there, and the WebSocket pushes that tick 2 s after a subscription.
     */
    private val open = MarketDataFixture.SESSION_OPEN
    /**
     * The clock returns the same instant on every call, so the rows due stay those up to 4224 s
     * for the whole test.
     */
    private val server = StubServer(clock = { open + 4_224_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun aVirtualStockSubscriptionReceivesTheTickTheServerPushes() = runBlocking {
        val market = MarketDataFixture(server)
        val repository = VirtualStockTickRepositoryImpl(
            VirtualStockCalculationRepositoryImpl(market.realtime(VirtualStockCalculation::class), market.expired),
            VirtualStockCommodityRepositoryImpl(market.commodity, market.expired)
        )
        val ticks = server.data.ticks.getValue("2330")
        val next = ticks.first { it.second == 4226 }
        // Summed over every tick up to and including 4226 s, so an emission that reaches this
        // total already holds the pushed tick.
        val total = ticks.filter { it.second <= 4226 }.sumOf { it.volume }.toDouble()

        val last = withTimeout(20_000) {
            // Ticks follow the order of the requested ids, so it[0] is 2330; earlier emissions
            // hold a smaller total.
            repository.getInstantTick(listOf("2330", "0000")).first { it[0].totalVolume == total }
        }

        val tick = last[0]
        assertEquals(next.price, tick.closePrice, 1e-9)
        assertEquals(next.volume.toDouble(), tick.tickVolume, 1e-9)
        // Whole seconds since the epoch of the 4226 s tick.
        assertEquals((open + 4226_000L) / 1000, tick.timeInSeconds)
        // The latest VirtualStockCommodity row for 2330 gives the two limit columns as strings,
        // destructured in the order they are listed.
        val (limitUp, limitDown) = server.market.latestRows("VirtualStockCommodity", listOf("漲停價", "跌停價"), "2330").single()
        assertEquals(limitUp.toDouble(), tick.ceilingPrice, 1e-9)
        assertEquals(limitDown.toDouble(), tick.floorPrice, 1e-9)
        assertEquals(server.data.referencePrice("2330")!!, tick.referencePrice, 1e-9)
        // An id the server lacks still gets its tick, of NaNs.
        assertEquals("0000", last[1].stockId)
        assertTrue(last[1].closePrice.isNaN() && last[1].ceilingPrice.isNaN() && last[1].referencePrice.isNaN())
    }

    @Test
    fun aVirtualFuturesTickCarriesTheLatestDealOfTheFutures() = runBlocking {
        val market = MarketDataFixture(server)
        val repository = VirtualFuturesTickRepositoryImpl(
            GetVirtualFuturesCalculationUseCaseImpl(market.realtime(WireVirtualFuturesCalculation::class), market.expired)
        )
        // The cutoff matches the fixed clock: only the rows already due count, and no push is
        // awaited.
        val due = server.data.ticks.getValue("TXF1").filter { it.second <= 4224 }

        // The rows come oldest first; the ticks settle on the latest deal.
        val ticks = withTimeout(20_000) {
            // Index 1 is TXF1, following the request order. The wait ends once its total covers
            // every due volume.
            repository.getInstantTick(listOf("0000", "TXF1")).first { it[1].totalVolume == due.sumOf { d -> d.volume }.toDouble() }
        }

        assertEquals(listOf("0000", "TXF1"), ticks.map { it.stockId })
        // Close and tick volume must be those of the last due deal.
        assertEquals(due.last().price, ticks[1].closePrice, 1e-9)
        assertEquals(due.last().volume.toDouble(), ticks[1].tickVolume, 1e-9)
        assertTrue(ticks[0].closePrice.isNaN())
    }
}
