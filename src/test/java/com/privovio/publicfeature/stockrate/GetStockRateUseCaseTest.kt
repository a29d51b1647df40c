package com.privovio.publicfeature.stockrate

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.cache.MemoryLruCacheSource
import com.privovio.publicfeature.stockrate.dtno12917076.Dtno12917076RepositoryImpl
import com.privovio.stubserver.StubServer
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Watched stocks' yield, revenue growth and quarter line, from the stand-in server's stock-rate
 * table, through GetStockRateUseCase.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GetStockRateUseCaseTest {

    private val server = StubServer().start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun theAskedStocksGetTheirRates() = runBlocking {
        val gson = Gson()
        val useCase = GetStockRateUseCaseImpl(Dtno12917076RepositoryImpl(MarketDataFixture(server).afterMarket, gson, MemoryLruCacheSource(gson)))

        val rates = useCase.getData(listOf("2330", "2317")).getOrThrow()

        // The rows come in stock-id order, only the asked ones.
        assertEquals(listOf("2317", "2330"), rates.map { it.stockId })
        val tsmc = rates[1]
        val bars = server.data.daily.getValue("2330")
        assertEquals(Math.round(18.0 / bars.last().close * 100 * 100) / 100.0, tsmc.yieldRate!!, 1e-9)
        assertEquals(31.6, tsmc.revenueGrowthRate!!, 1e-9)
        assertEquals(bars.last().close >= bars.map { it.close }.average(), tsmc.isReachMonthLine)
        // 2317's revenue growth is "-" in the calendar table: no rate.
        assertNull(rates[0].revenueGrowthRate)
    }
}
