/*
 * Checks GetTaiwanCapitalizationWeightedStockIndexComponentUseCaseImpl, which is fed by
 * ChipKContributionPointUseCase over MarketDataFixture's realtime source. It must give one
 * component per stock of the filtered market, weighted by that stock's share of their total market
 * value, in percent rounded to two decimals.
 */
package com.privovio.publicfeature.indexcomponent

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.chipkcontributionpoint.ChipKContributionPoint
import com.privovio.publicfeature.additionalinformation.chipkcontributionpoint.ChipKContributionPointUseCase
import com.privovio.stubserver.StubServer
import com.privovio.stubserver.round2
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
 * The TAIEX components and their weights through the index component use case, against the stand-in
 * server's ChipKContributionPoint rows (each listed stock's market value at the reference price).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IndexComponentUseCaseTest {

    private val open = MarketDataFixture.SESSION_OPEN
    private val server = StubServer(clock = { open + 4_300_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun eachListedStockIsAComponentWeightedByItsMarketValue() {
        val market = MarketDataFixture(server)
        val useCase = GetTaiwanCapitalizationWeightedStockIndexComponentUseCaseImpl(
            ChipKContributionPointUseCase(market.realtime(ChipKContributionPoint::class))
        )
        // Only stocks whose market field equals this value are expected as components.
        val listed = server.data.commodities.filter { it.isStock && it.market == "上市" }
        // Market value is capitalMillion times the reference price; a stock with no reference
        // price fails at the !!.
        val total = listed.sumOf { it.capitalMillion * server.data.referencePrice(it.commKey)!! }

        // Partial lists may be emitted first, so the test waits up to 20 s for one that holds
        // every expected stock.
        val components = runBlocking { withTimeout(20_000) { useCase().first { it.size == listed.size } } }

        // Worked case: two stocks worth 300 and 100 give weights 75.0 and 25.0.
        assertEquals(
            listed.associate { it.commKey to round2(it.capitalMillion * server.data.referencePrice(it.commKey)!! / total * 100) },
            components.associate { it.stockId to it.weight }
        )
    }
}
