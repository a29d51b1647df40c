package com.privovio.publicfeature.pricestatistic

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stockpricestatistics.StockPriceStatistics
import com.privovio.publicfeature.pricestatistic.repository.PriceStatisticRepositoryImpl
import com.privovio.publicfeature.pricestatistic.repository.RepositoryPriceStatistic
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
 * A stock's volume by price (the price-statistics table of the stock detail) through
 * PriceStatisticRepository, against the stand-in server's price statistics and realtime
 * calculation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PriceStatisticRepositoryTest {

    /** Mid-session: 4300 s after the open, so only the ticks up to 4226 s are due. */
    private val now = MarketDataFixture.SESSION_OPEN + 4_300_000L
    private val server = StubServer(clock = { now }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun eachPriceTradedTodayHasItsVolumeAtTheBidAndAtTheAsk() {
        val market = MarketDataFixture(server)
        val repository = PriceStatisticRepositoryImpl(
            market.realtime(StockCalculation::class), market.realtime(StockPriceStatistics::class), market.expired
        )
        val due = server.data.ticks.getValue("2330").filter { it.second <= 4300 }
        val expected = due.groupBy { it.price }.mapValues { (price, ticks) ->
            RepositoryPriceStatistic(
                price,
                ticks.filter { it.flag == 0 }.sumOf { it.volume },
                ticks.filter { it.flag == 1 }.sumOf { it.volume },
                ticks.filter { it.flag > 1 }.sumOf { it.volume }
            )
        }

        // The list is emitted after each tick merged into it: the last one within 20 s, or the expected one once it comes.
        val rows = repository.getData("2330").takeUntil { it.associateBy { row -> row.price } == expected }
            .take(20, TimeUnit.SECONDS).blockingLast()

        assertEquals(expected, rows.associateBy { it.price })
    }
}
