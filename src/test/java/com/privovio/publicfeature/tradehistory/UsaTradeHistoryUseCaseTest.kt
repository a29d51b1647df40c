package com.privovio.publicfeature.tradehistory

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation
import com.privovio.publicfeature.tradehistory.usecase.UsaTradeHistoryUseCaseImpl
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
 * A US stock's trade history through UsaTradeHistoryUseCaseImpl, its realtime calculation
 * repository built as the app's market-data module builds one and its tick history kept by the
 * library's history repository ([MarketDataFixture]), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsaTradeHistoryUseCaseTest {

    /**
     * 8 s before the tick at 4930 s after the open: the ticks up to 4226 s are due, the next comes live,
     * late enough that a slow first page is shown before it (lists are at most one each 500 ms).
     */
    private val now = MarketDataFixture.SESSION_OPEN + 4_922_000L
    private val server = StubServer(clock = { now }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    private fun useCase(): UsaTradeHistoryUseCaseImpl {
        val market = MarketDataFixture(server)
        return UsaTradeHistoryUseCaseImpl(market.realtime(UsaStockCalculation::class), market.history(), market.expired)
    }

    @Test
    fun theFirstPageThenEachNewTradeComeNewestFirst() {
        val ticks = server.data.ticks.getValue("2330")
        val due = ticks.filter { it.second <= 4922 }
        val reference = server.data.referencePrice("2330")!!

        val lists = useCase()("2330").filter { it.isNotEmpty() }
            .takeUntil { it.size > due.size }
            .timeout(20, TimeUnit.SECONDS).toList().blockingGet()

        val firstPage = lists.first { it.size == due.size }
        assertEquals(due.map { it.price }.reversed(), firstPage.map { it.price })
        assertEquals(due.map { it.volume }.reversed(), firstPage.map { it.tradeVolume })
        assertEquals(due.sumOf { it.volume }, firstPage[0].totalVolume)
        assertEquals(reference, firstPage[0].referencePrice, 1e-9)
        assertEquals(firstPage.map { it.timeInMillis }.sortedDescending(), firstPage.map { it.timeInMillis })

        val live = lists.last()
        val next = ticks[due.size]
        assertEquals(due.size + 1, live.size)
        assertEquals(next.price, live[0].price, 1e-9)
        assertEquals(next.volume, live[0].tradeVolume)
        assertEquals(due.sumOf { it.volume } + next.volume, live[0].totalVolume)
        assertEquals(firstPage.map { it.timeInMillis }, live.drop(1).map { it.timeInMillis })
    }
}
