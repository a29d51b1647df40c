/*
 * Builds EmergingInstantTickRepositoryWebSocketTargetImpl from a StockCalculationRepositoryImpl
 * and a StockCommodityRepositoryImpl, both on MarketDataFixture's sources and its expiry use case.
 * It then reads the first tick list for 2330 and for an id the server does not have. The clock is
 * fixed at 4300 s after the open, so every expected value comes from the ticks due by then: the
 * last price, the summed and the last volume divided by 1000, the reference price and the tick
 * time in seconds.
 */
package com.privovio.publicfeature.instanttick

import android.app.Application
import com.google.gson.Gson
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculationUseCase
import com.privovio.publicfeature.commodity.repository.StockCommodityRepositoryImpl
import com.privovio.publicfeature.instanttick.repository.EmergingInstantTickRepositoryWebSocketTargetImpl
import com.privovio.publicfeature.stockcalcaulation.repository.StockCalculationRepositoryImpl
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

/**
 * The emerging-stock tick repository on the commodity and calculation repositories the app's
 * module builds, against the stand-in server: its volumes are in thousands of shares.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmergingTickRepositoryTest {

    /** Mid-session: 4300 s after the open, so only the ticks up to 4226 s are due. */
    private val open = MarketDataFixture.SESSION_OPEN
    private val server = StubServer(clock = { open + 4_300_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun aTickCarriesTheLatestDealWithVolumesInThousandsOfShares() = runBlocking {
        val market = MarketDataFixture(server)
        val repository = EmergingInstantTickRepositoryWebSocketTargetImpl(
            StockCalculationRepositoryImpl(StockCalculationUseCase(market.realtime(StockCalculation::class), market.expired, Gson())),
            StockCommodityRepositoryImpl(market.commodity, market.expired)
        )
        val due = server.data.ticks.getValue("2330").filter { it.second <= 4300 }

        // Only the first emission is taken; the clock is fixed, so no later tick becomes due.
        val tick = withTimeout(20_000) { repository.getInstantTick(listOf("2330", "0000")).first() }

        // Ticks keep the order of the requested ids, the unknown one included.
        assertEquals(listOf("2330", "0000"), tick.map { it.stockId })
        val last = due.last()
        assertEquals(last.price, tick[0].closePrice, 1e-9)
        // Worked case: due volumes that sum to 2500 shares give a totalVolume of 2.5.
        assertEquals(due.sumOf { it.volume } / 1000.0, tick[0].totalVolume, 1e-9)
        assertEquals(last.volume / 1000.0, tick[0].tickVolume, 1e-9)
        assertEquals(server.data.referencePrice("2330")!!, tick[0].referencePrice, 1e-9)
        // Seconds since the epoch; the integer division drops the milliseconds.
        assertEquals((open + last.second * 1000L) / 1000, tick[0].timeInSeconds)
        // No limits for emerging stocks; an id the server lacks gets a tick of NaNs.
        assertTrue(tick[0].ceilingPrice.isNaN() && tick[0].floorPrice.isNaN())
        assertTrue(tick[1].closePrice.isNaN() && tick[1].referencePrice.isNaN())
    }
}
