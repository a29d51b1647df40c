/*
 * Checks that the similar-stock use case, over the fixture's realtime SimilarStock source, returns
 * the asked number of stocks for 2330. They come ordered by score from high to low, the top one
 * scoring 1.0, with its shared features grouped under category keys.
 */
package com.privovio.publicfeature.similarstock

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.similarstock.SimilarStockUseCase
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
 * A stock's similar stocks with the features they share, from the stand-in server's SimilarStock
 * query through the market-data repository.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GetSimilarStockUseCaseTest {

    private val server = StubServer().start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun theMostSimilarStocksComeFirstWithTheirSharedFeatures() = runBlocking {
        val market = MarketDataFixture(server)
        val useCase = GetSimilarStockUseCaseImpl(SimilarStockUseCase(market.realtime(com.privovio.publicfeature.additionalinformation.similarstock.SimilarStock::class)))

        // The 2 caps how many similar stocks come back; getOrThrow rethrows a failed Result so the
        // test fails with its cause.
        val similar = useCase("2330", 2).getOrThrow()

        // 2454 shares 2330's industry, market and all three trading features: the most similar.
        assertEquals(2, similar.size)
        val first = similar.first()
        assertEquals("2454", first.stockId)
        assertEquals(1.0, first.score, 1e-9)
        assertEquals(listOf("半導體業"), first.similarities["產業"])
        assertEquals(listOf("dayTrade", "stockFutures", "warrants"), first.similarities["交易"])
        // Checks the whole list is in non-increasing score order, not only that the first score is
        // highest.
        assertEquals(similar.map { it.score }.sortedDescending(), similar.map { it.score })
    }
}
