package com.privovio.publicfeature.minutetrade

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.stockaverageprice.StockAveragePrice
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stockcandlestick.StockCandlestick
import com.privovio.publicfeature.minutetrade.repository.average.MinuteAverageRepositoryImpl
import com.privovio.publicfeature.minutetrade.repository.price.MinutePriceRepositoryImpl
import com.privovio.publicfeature.minutetrade.usecase.MinuteTradeUseCaseImpl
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
 * A stock's minute chart through MinuteTradeUseCase: the one-minute candles (the price repository
 * the app's module builds for the stock detail) joined with the minute averages, against the
 * stand-in server's candle and average rows and its realtime calculation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MinuteTradeUseCaseTest {

    /** Mid-session: 4300 s after the open, so only the ticks up to 4226 s are due. */
    private val open = MarketDataFixture.SESSION_OPEN
    private val server = StubServer(clock = { open + 4_300_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun aStocksMinuteChartHasOneCandleAndTheSessionAverageForEachMinuteTraded() {
        val market = MarketDataFixture(server)
        val calculation = market.realtime(StockCalculation::class)
        val useCase = MinuteTradeUseCaseImpl(
            MinutePriceRepositoryImpl(calculation, market.realtime(StockCandlestick::class), market.expired),
            MinuteAverageRepositoryImpl(calculation, market.realtime(StockAveragePrice::class), market.expired)
        )
        // The data set has at most one tick a minute: each candle is that tick.
        val due = server.data.ticks.getValue("2330").filter { it.second <= 4300 }

        val minutes = useCase("2330").filter { list -> list.size == due.size && list.none { it.averagePrice.isNaN() } }
            .timeout(20, TimeUnit.SECONDS).blockingFirst()

        var volume = 0L
        var amount = 0.0
        due.forEachIndexed { i, tick ->
            volume += tick.volume
            amount += tick.volume * tick.price
            val minute = minutes[i]
            assertEquals(listOf(tick.price, tick.price, tick.price, tick.price), listOf(minute.open, minute.high, minute.low, minute.close))
            assertEquals(tick.volume, minute.volume)
            assertEquals(Math.round(amount / volume * 100) / 100.0, minute.averagePrice, 1e-9)
            assertEquals(open + tick.second * 1000L, minute.timeInMillis)
        }
    }
}
