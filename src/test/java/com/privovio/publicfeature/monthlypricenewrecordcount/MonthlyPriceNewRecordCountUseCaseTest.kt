/*
 * Checks the monthly new-high and new-low counts against figures worked out from the StubServer's
 * own data. A stock is a new high when its last tick is above every daily high of the month before
 * today. It is a new low when that tick is below every daily low. The use case wraps the fixture's
 * realtime row source and expired source, and the test takes its first emitted value.
 */
package com.privovio.publicfeature.monthlypricenewrecordcount

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.monthlypricenewrecordcount.MonthlyPriceNewRecordCount as CountRow
import com.privovio.publicfeature.additionalinformation.monthlypricenewrecordcount.MonthlyPriceNewRecordCountUseCase
import com.privovio.stubserver.MarketSignals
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
 * The market's counts of stocks at a new monthly high and low, against the stand-in server's
 * ChipKPriceInnovationMonthly rows (its realtime subscription fails: the counts come from the fetch that
 * follows).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MonthlyPriceNewRecordCountUseCaseTest {

    /** After the close: every tick of the data set is due. */
    private val open = MarketDataFixture.SESSION_OPEN
    /**
     * 18,000,000 ms is 5 hours after the session opens.
     */
    private val server = StubServer(clock = { open + 18_000_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun theCountsAreTheStocksAboveTheMonthsHighAndBelowItsLow() {
        val market = MarketDataFixture(server)
        val useCase = GetMonthlyPriceNewRecordCountUseCaseImpl(
            MonthlyPriceNewRecordCountUseCase(market.realtime(CountRow::class), market.expired)
        )
        val stocks = server.data.commodities.filter { it.isStock }
        // Today's bar is dropped before the month is taken, so today's own high and low never
        // enter the window; with 30 bars and MONTH_DAYS of 20, bars 10 to 29 (counting from 1) are
        // used.
        fun month(id: String) = server.data.daily.getValue(id).dropLast(1).takeLast(MarketSignals.MONTH_DAYS)
        fun last(id: String) = server.data.ticks.getValue(id).last().price

        val counts = runBlocking { withTimeout(20_000) { useCase().first() } }

        // The comparisons are strict, so a last price equal to the month's high or low counts in
        // neither.
        assertEquals(
            MonthlyPriceNewRecordCount(
                stocks.count { s -> last(s.commKey) > month(s.commKey).maxOf { it.high } },
                stocks.count { s -> last(s.commKey) < month(s.commKey).minOf { it.low } }
            ),
            counts
        )
    }
}
