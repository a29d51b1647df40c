/*
 * Builds the commodity use case on a repository fed by two realtime market-data sources and the
 * fixture's expired source, then collects its emissions until a list equals the one expected item.
 * The server clock is pinned 4300 s after the session open, so the session is in progress. The
 * expected item takes its reference price from the server's data and its open and close times from
 * the server's market session, as epoch milliseconds. The first collected list must be the id-only
 * placeholder and the last the full item.
 */
package com.privovio.publicfeature.international

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.internationalindexcommodity.InternationalIndexCommodity as WireCommodity
import com.privovio.publicfeature.additionalinformation.internationalindexsettlementprice.InternationalIndexSettlementPrice
import com.privovio.publicfeature.international.index.commodity.repository.InternationalIndexCommodityRepositoryImpl
import com.privovio.publicfeature.international.index.commodity.usecase.InternationalIndexCommodity
import com.privovio.publicfeature.international.index.commodity.usecase.InternationalIndexCommodityUseCaseImpl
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
 * An international index's reference price and trading hours through InternationalIndexCommodityUseCase: a
 * placeholder per distinct id first, then the settlement price (subscribed on the WebSocket, its target fetched)
 * joined with the commodity's open and close times.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InternationalIndexCommodityTest {

    private val open = MarketDataFixture.SESSION_OPEN
    /**
     * The clock lambda fixes the server's time at the session open plus 4,300,000 ms, that is 4300
     * s into the session, and returns that same instant on every call.
     */
    private val server = StubServer(clock = { open + 4_300_000L }).start()

    @After
    fun tearDown() {
        // stopKoin clears the global Koin context, which outlives a single test, before the server
        // is shut down.
        stopKoin()
        server.shutdown()
    }

    @Test
    fun anIndexGetsAPlaceholderThenItsSettlementPriceAndTradingHours() {
        val market = MarketDataFixture(server)
        val useCase = InternationalIndexCommodityUseCaseImpl(
            InternationalIndexCommodityRepositoryImpl(
                market.realtime(WireCommodity::class),
                market.realtime(InternationalIndexSettlementPrice::class),
                market.expired
            )
        )
        val expected = InternationalIndexCommodity(
            productId = "TWA00",
            referencePrice = server.data.referencePrice("TWA00")!!,
            openTime = server.market.sessionOpen().toInstant().toEpochMilli(),
            closeTime = server.market.sessionClose().toInstant().toEpochMilli()
        )

        // The repeated id checks that a duplicate yields a single entry. takeUntil emits the
        // matching list and then completes, so toList gathers every emission up to and including
        // the full one. If no list ever matches, the 20 s timeout ends the stream with an error
        // rather than hanging the test.
        val lists = useCase(listOf("TWA00", "TWA00")).takeUntil { it == listOf(expected) }
            .timeout(20, TimeUnit.SECONDS).toList().blockingGet()

        assertEquals(listOf(InternationalIndexCommodity("TWA00")), lists.first())
        assertEquals(listOf(expected), lists.last())
        // The lists follow the order the ids were asked in.
        assertEquals(
            listOf(InternationalIndexCommodity("TXF1"), InternationalIndexCommodity("TWA00")),
            useCase(listOf("TXF1", "TWA00")).blockingFirst()
        )
    }
}
