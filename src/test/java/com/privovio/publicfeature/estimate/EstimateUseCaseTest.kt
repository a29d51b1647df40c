package com.privovio.publicfeature.estimate

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculationUseCase
import com.privovio.publicfeature.estimate.repository.EstimateRepositoryImpl
import com.privovio.publicfeature.estimate.usecase.EstimateUseCaseImpl
import com.privovio.stubserver.StubServer
import com.google.gson.Gson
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
 * A stock's estimated volume of the day and its ratio to the last five days' volume, from the
 * stand-in server's realtime calculation, through EstimateUseCase.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EstimateUseCaseTest {

    /** Mid-session: 4300 s after the open, so only the ticks up to 4226 s are due. */
    private val open = MarketDataFixture.SESSION_OPEN
    private val server = StubServer(clock = { open + 4_300_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun aTradingStockHasItsEstimatedVolume() = runBlocking {
        val market = MarketDataFixture(server)
        val useCase = EstimateUseCaseImpl(
            EstimateRepositoryImpl(StockCalculationUseCase(market.realtime(StockCalculation::class), market.expired, Gson()))
        )

        val estimate = withTimeout(20_000) { useCase(listOf("2330")).first { it.isNotEmpty() } }.single()

        assertEquals("2330", estimate.commKey)
        val soFar = server.data.ticks.getValue("2330").filter { it.second <= 4300 }.sumOf { it.volume }
        // The whole day's volume is estimated from the part of the session gone by.
        assertTrue(estimate.estimateValue > soFar)
        val lastFive = server.data.daily.getValue("2330").dropLast(1).takeLast(5).map { it.volume }.average()
        assertEquals(Math.round(estimate.estimateValue / lastFive * 100) / 100.0, estimate.estimateRatio, 1e-9)
    }
}
