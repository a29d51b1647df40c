package com.privovio.publicfeature.index

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.indexaverageprice.IndexAveragePrice
import com.privovio.publicfeature.additionalinformation.indexaverageprice.IndexMinuteAverageUseCase
import com.privovio.publicfeature.additionalinformation.indexcalculation.IndexCalculation
import com.privovio.publicfeature.additionalinformation.indexcalculation.IndexCalculationUseCase
import com.privovio.publicfeature.additionalinformation.indexcandlestick.IndexCandlestick
import com.privovio.publicfeature.additionalinformation.indexcandlestick.IndexCandlestickUseCase
import com.privovio.publicfeature.index.averageprice.GetIndexMinuteAverageUseCaseImpl
import com.privovio.publicfeature.index.candlestick.GetIndexCandlestickUseCaseImpl
import com.privovio.stubserver.StubServer
import com.privovio.stubserver.round2
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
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
 * The TAIEX minute chart: its one-minute candles (history, then realtime index ticks folded in) and its
 * minute averages, against the stand-in server's index candle, average and calculation rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IndexMinuteChartTest {

    /** Mid-session: 4300 s after the open, so only the ticks up to 4226 s are due. */
    private val open = MarketDataFixture.SESSION_OPEN
    private val server = StubServer(clock = { open + 4_300_000L }).start()
    private val due = server.data.ticks.getValue("TWA00").filter { it.second <= 4300 }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    private fun calculation(market: MarketDataFixture) = IndexCalculationUseCase(market.realtime(IndexCalculation::class), market.expired)

    @Test
    fun theIndexHasOneCandleForEachMinuteTradedClosingAtThatMinutesTick() {
        val market = MarketDataFixture(server)
        val useCase = GetIndexCandlestickUseCaseImpl(IndexCandlestickUseCase(market.realtime(IndexCandlestick::class), calculation(market)))

        val candles = runBlocking {
            withTimeout(20_000) { useCase(listOf("TWA00")).map { it.getValue("TWA00") }.first { it.size == due.size } }
        }

        // The data set has at most one tick a minute: each candle is that tick.
        assertEquals(due.map { it.second / 60 }, candles.map { it.index })
        assertEquals(due.map { listOf(it.price, it.price, it.price, it.price) }, candles.map { listOf(it.open, it.high, it.low, it.close) })
        assertEquals(due.map { open + it.second * 1000L }, candles.map { it.timeInMillis })
    }

    @Test
    fun theIndexMinuteAverageIsTheSessionAverageUpToEachMinute() {
        val market = MarketDataFixture(server)
        val useCase = GetIndexMinuteAverageUseCaseImpl(IndexMinuteAverageUseCase(market.realtime(IndexAveragePrice::class), calculation(market)))
        val lastMillis = open + due.last().second * 1000L

        val averages = runBlocking { withTimeout(20_000) { useCase("TWA00").first { it.lastOrNull()?.timeMillis == lastMillis } } }

        // The index trades no volume: its average is the mean of its values so far.
        var sum = 0.0
        val expected = due.mapIndexed { i, tick ->
            sum += tick.price
            open + tick.second * 1000L to round2(sum / (i + 1))
        }.toMap()
        assertEquals(averages.map { it.timeMillis }.sorted(), averages.map { it.timeMillis })
        averages.forEach { assertEquals(expected.getValue(it.timeMillis), it.price, 1e-9) }
    }
}
