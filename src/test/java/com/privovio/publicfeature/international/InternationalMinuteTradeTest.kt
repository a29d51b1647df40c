/*
 * Checks three minute-chart paths of the international use cases. Each is built from a calculation
 * source, a candlestick source and the fixture's expired source. With the clock at 4225 s, the
 * expected chart covers the ticks at or before 4226 s, so the tests wait until the chart's size
 * equals that tick count and then compare minute by minute. The third test shuts the server down
 * before subscribing and expects an empty list followed by an error.
 */
package com.privovio.publicfeature.international

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.internationalfuturescalculation.InternationalFuturesCalculation
import com.privovio.publicfeature.additionalinformation.internationalfuturescandlestick.InternationalFuturesCandlestick
import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.InternationalIndexCalculation
import com.privovio.publicfeature.additionalinformation.internationalindexcandlestick.InternationalIndexCandlestick
import com.privovio.publicfeature.international.futures.minutetrade.repository.InternationalFuturesMinuteTradeRepositoryImpl
import com.privovio.publicfeature.international.futures.minutetrade.usecase.InternationalFuturesMinuteTradeUseCaseImpl
import com.privovio.publicfeature.international.index.minutetrade.repository.InternationalIndexMinuteTradeRepositoryImpl
import com.privovio.publicfeature.international.index.minutetrade.usecase.InternationalIndexMinuteTradeUseCaseImpl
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
 * International minute charts through their use cases: the one-minute candles the stand-in server
 * computes, then the calculation rows its WebSocket pushes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InternationalMinuteTradeTest {

    /** One second before the index tick at 4226 s: the candles end with the tick at 3521 s. */
    private val open = MarketDataFixture.SESSION_OPEN
    private val server = StubServer(clock = { open + 4_225_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun theMinuteChartGrowsByTheMinuteOfTheCalculationTheWebSocketPushes() {
        val market = MarketDataFixture(server)
        val useCase = InternationalIndexMinuteTradeUseCaseImpl(
            InternationalIndexMinuteTradeRepositoryImpl(
                market.realtime(InternationalIndexCalculation::class),
                market.realtime(InternationalIndexCandlestick::class),
                market.expired
            )
        )
        // The tick at 4226 s is not due when the candles are asked for: only the WebSocket brings it.
        val ticks = server.data.ticks.getValue("TWA00").filter { it.second <= 4226 }

        // filter drops every partial chart whose size differs from the number of due ticks.
        // blockingFirst then returns the first full chart, or throws the timeout error after 20 s.
        val minutes = useCase("TWA00").filter { it.size == ticks.size }.timeout(20, TimeUnit.SECONDS).blockingFirst()

        // Each minute's index is the tick second divided by 60 with integer division. For example,
        // the tick at 4226 s falls in minute 70, because 4226 / 60 = 70.
        assertEquals(ticks.map { it.second / 60 }, minutes.map { it.index })
        ticks.forEachIndexed { i, tick ->
            val minute = minutes[i]
            // The assertion expects each candle to hold a single tick, so open, high, low and
            // close must all equal that tick's price.
            assertEquals(listOf(tick.price, tick.price, tick.price, tick.price), listOf(minute.open, minute.high, minute.low, minute.close))
            // The minute's time is the session open plus the tick's own second, not the start of
            // its minute. For example, 3521 s gives open + 3,521,000 ms.
            assertEquals(open + tick.second * 1000L, minute.timeInMillis)
        }
    }

    @Test
    fun aFuturesMinuteChartCarriesEachMinutesVolume() {
        val market = MarketDataFixture(server)
        val useCase = InternationalFuturesMinuteTradeUseCaseImpl(
            InternationalFuturesMinuteTradeRepositoryImpl(
                market.realtime(InternationalFuturesCalculation::class),
                market.realtime(InternationalFuturesCandlestick::class),
                market.expired
            )
        )
        // The futures chart uses the same cut-off as the index chart, ticks up to 4226 s.
        val ticks = server.data.ticks.getValue("TXF1").filter { it.second <= 4226 }

        val minutes = useCase("TXF1").filter { it.size == ticks.size }.timeout(20, TimeUnit.SECONDS).blockingFirst()

        // Minute index, close and volume are compared as triples in tick order, so a missing,
        // extra or reordered minute fails the whole list.
        assertEquals(ticks.map { Triple(it.second / 60, it.price, it.volume) }, minutes.map { Triple(it.index, it.close, it.volume) })
    }

    @Test
    fun aMinuteChartWhoseServerIsGoneEndsWithTheError() {
        val market = MarketDataFixture(server)
        val useCase = InternationalIndexMinuteTradeUseCaseImpl(
            InternationalIndexMinuteTradeRepositoryImpl(
                market.realtime(InternationalIndexCalculation::class),
                market.realtime(InternationalIndexCandlestick::class),
                market.expired
            )
        )
        // Shutting the server down before the use case subscribes makes its candle request fail.
        server.shutdown()

        // The empty list the use case starts with, then the failed candle request ends the stream.
        useCase("TWA00").test().awaitDone(20, TimeUnit.SECONDS)
            .assertValue(emptyList())
            .assertError(Exception::class.java)
    }
}
