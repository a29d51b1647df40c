/*
 * Checks the pre-open commodity use case with repeated, unsorted ids. It first emits placeholders
 * with empty names and NaN reference prices, then lists filled from the StubServer's commodities.
 * The test records every emitted list and stops at the first one in which any stock has a name.
 */
package com.privovio.publicfeature.preopen

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.preopen.virtualstockcommodity.repository.VirtualStockCommodityRepositoryImpl
import com.privovio.publicfeature.preopen.virtualstockcommodity.usecase.VirtualStockCommodityUseCaseImpl
import com.privovio.stubserver.StubServer
import com.privovio.publicfeature.preopen.virtualstockcommodity.usecase.VirtualStockCommodity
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VirtualStockCommodityUseCaseTest {

    private val server = StubServer().start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /** The ids come back sorted and once each; an id the server lacks keeps its empty commodity. */
    @Test
    fun theServersCommoditiesFillTheSortedRequestedIds() = runBlocking {
        val market = MarketDataFixture(server)
        val useCase = VirtualStockCommodityUseCaseImpl(VirtualStockCommodityRepositoryImpl(market.commodity, market.expired))

        val seen = mutableListOf<List<VirtualStockCommodity>>()
        val filled = withTimeout(20_000) {
            // The predicate adds each list to seen before testing it, so seen.first() is the very
            // first emission; 2330 is asked for twice and 1101 once, yet each comes back once.
            useCase(listOf("2330", "1101", "2330")).first { list -> seen += list; list.any { it.stockName.isNotEmpty() } }
        }

        val empty = seen.first()
        assertEquals(listOf("1101", "2330"), empty.map { it.stockId })
        assertTrue(empty.all { it.stockName.isEmpty() && it.referencePrice.isNaN() })
        assertEquals(listOf("1101", "2330"), filled.map { it.stockId })
        assertEquals("", filled[0].stockName)
        assertEquals(server.data.commodities.first { it.commKey == "2330" }.name, filled[1].stockName)
        // The !! makes the test fail if the server has no reference price for 2330, instead of
        // comparing against null.
        assertEquals(server.data.referencePrice("2330")!!, filled[1].referencePrice, 1e-9)
    }
}
