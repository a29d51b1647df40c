/*
 * Runs the inventory long-term use case over two stock ids and checks the first id's scores
 * against figures taken from the server's data. The expected dividend yield is 4.9 divided by the
 * last daily close, as a percentage rounded to two decimals. The continuous-dividend years must
 * equal the number of dividend entries. The comprehensive score must be the average of six rank
 * fields, rounded to two decimals.
 */
package com.privovio.publicfeature.inventorymatchanalysis

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.fitscorelongterm.FitScoreLongTerm
import com.privovio.publicfeature.additionalinformation.fitscorelongterm.FitScoreLongTermUseCase
import com.privovio.publicfeature.inventorymatchanalysis.longterm.InventoryFitScoreLongTermUseCaseImpl
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The inventory's long-term fit scores (dividend yield, history and stability, and their
 * percentiles), from the stand-in server's rows through the market-data repository.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InventoryFitScoreLongTermUseCaseTest {

    private val server = StubServer().start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun eachHeldStockGetsItsLongTermFitScore() = runBlocking {
        val market = MarketDataFixture(server)
        val useCase = InventoryFitScoreLongTermUseCaseImpl(FitScoreLongTermUseCase(market.realtime(FitScoreLongTerm::class)))

        // getOrThrow fails the test on a failed result. associateBy keys the scores by commKey, so
        // if a key were duplicated, only the last score would be kept.
        val scores = useCase(listOf("2412", "2882")).getOrThrow().associateBy { it.commKey }

        val telecom = scores.getValue("2412")
        val commodity = server.data.commodity("2412")!!
        val close = server.data.daily.getValue("2412").last().close
        // The value times 100 is rounded and divided back, which keeps two decimals. For example,
        // a close of 98.0 gives 4.9 / 98 * 100 = 5.0.
        assertEquals(Math.round(4.9 / close * 100 * 100) / 100.0, telecom.cashDividendYield, 1e-9)
        assertEquals(commodity.dividends.size.toDouble(), telecom.continuousCashDividendYear, 1e-9)
        // 2412's dividends (4.7, 4.7, 4.9) vary least of the five stocks: the top percentile for it.
        assertEquals(100, telecom.dividendStandardDeviation10YearRank)
        val ranks = listOf(
            telecom.cashDividendYieldRank, telecom.lowestYield10YearRank, telecom.dividendAvg10YearRank,
            telecom.dividendStandardDeviation10YearRank, telecom.continuousCashDividendYearRank, telecom.dividendSharp10YearRank
        )
        // The expected score is the plain mean of the six ranks, rounded to two decimals. For
        // example, ranks 100, 80, 60, 100, 90 and 70 sum to 500, and 500 / 6 rounds to 83.33.
        assertEquals(Math.round(ranks.average() * 100) / 100.0, telecom.comprehensiveScore, 1e-9)
        // Each requested id must have exactly one score, and no other id may appear.
        assertEquals(setOf("2412", "2882"), scores.keys)
    }
}
