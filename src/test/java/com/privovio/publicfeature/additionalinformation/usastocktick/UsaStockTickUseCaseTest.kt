/*
 * Pages 2330's US stock ticks back through the fixture's history repository while the server clock
 * stays mid-session, so seven ticks are due. It also checks that HistoryUseCase refuses a non-US
 * tick type.
 */
package com.privovio.publicfeature.additionalinformation.usastocktick

import android.app.Application
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.common.history.HistoryUseCase
import com.privovio.publicfeature.additionalinformation.common.tick.StockTickRequestPayload
import com.privovio.publicfeature.additionalinformation.stocktick.StockTick
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * US stock tick pages through the library's history repository ([MarketDataFixture.history]):
 * fetched from the stand-in server's other-query and kept in the cache database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsaStockTickUseCaseTest {

    /** The ticks up to 4226 s after the open (serial numbers 1..7) are due. */
    private val now = MarketDataFixture.SESSION_OPEN + 4_300_000L
    private val server = StubServer(clock = { now }).start()
    /**
     * Built as a property, so Koin starts with each test instance and tearDown stops it.
     */
    private val market = MarketDataFixture(server)

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun pagesGoBackToTheFirstTradeThenComeEmpty() = runBlocking {
        val ticks = UsaStockTickUseCase(market.history())
        val due = server.data.ticks.getValue("2330").take(7)

        // Asking from serial 7 for five rows returns serials 3 to 7 in ascending order, ending at
        // the serial asked for.
        val first = ticks("2330", 7, 5, true).single()
        assertEquals(listOf(3L, 4L, 5L, 6L, 7L), first.map { it.serialNumber })
        // drop(2) leaves due ticks 3 to 7, matching this page.
        assertEquals(due.drop(2).map { it.price }, first.map { it.price })
        // The last row's totalAmount counts the volume of all seven due ticks, including the two
        // before this page.
        assertEquals(due.sumOf { it.volume }, first.last().totalAmount)

        // Fewer than asked for: the history is exhausted, later pages are empty.
        assertEquals(listOf(1L, 2L, 3L), ticks("2330", 3, 5, false).single().map { it.serialNumber })
        // A page asked for after the history ran out is empty rather than a failure.
        assertEquals(emptyList<UsaStockTick>(), ticks("2330", 1, 5, false).single())
    }

    @Test
    fun otherTypesAreRefused() = runBlocking {
        // Given StockTick, HistoryUseCase reports IllegalArgumentException inside its Result
        // instead of throwing.
        val result = HistoryUseCase(market.history())(
            StockTick::class, "SectionTransactionDetailsRequest<StockTick>", "IEnumerable<StockTick>",
            StockTickRequestPayload("2330", 7, 5).toJson(), emptyList(), CacheStrategy.Plus(1, TimeUnit.MINUTES), true
        )
        assertTrue(result.exceptionOrNull() is IllegalArgumentException)
    }
}
