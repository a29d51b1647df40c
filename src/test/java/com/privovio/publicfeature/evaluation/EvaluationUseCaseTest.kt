package com.privovio.publicfeature.evaluation

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.cache.MemoryLruCacheSource
import com.privovio.publicfeature.dtno.dtno29174901.Dtno29174901RepositoryImpl
import com.privovio.publicfeature.evaluation.dtno13200692.Dtno13200692RepositoryImpl
import com.privovio.publicfeature.evaluation.dtno23263724.Dtno23263724RepositoryImpl
import com.privovio.publicfeature.stockproperty.repository.StockPropertyRepositoryImpl
import com.privovio.publicfeature.stockproperty.usecase.StockPropertyUseCaseImpl
import com.privovio.stubserver.StubServer
import com.google.gson.GsonBuilder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A stock's cheap and expensive prices: EvaluationUseCase values every stock from the stand-in
 * server's valuation table (EPS, book value, dividends, price-to-book range), its list of stocks
 * that ROE and EPS do not value (the financial ones) and the stock-property lists.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EvaluationUseCaseTest {

    private val server = StubServer().start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    private fun useCase(): EvaluationUseCase {
        val web = MarketDataFixture(server).afterMarket
        val gson = GsonBuilder().serializeSpecialFloatingPointValues().create() // NaN is cached as the app's Gson writes it
        val cache = MemoryLruCacheSource(gson)
        return EvaluationUseCaseImpl(
            Dtno13200692RepositoryImpl(web, cache, gson),
            Dtno23263724RepositoryImpl(web, cache, gson),
            StockPropertyUseCaseImpl(StockPropertyRepositoryImpl(web, gson, cache), Dtno29174901RepositoryImpl(web, gson, cache))
        )
    }

    @Test
    fun aRefreshValuesEachStockByEveryMethod() = runBlocking {
        val useCase = useCase()
        useCase.refresh().getOrThrow()

        val tsmc = server.data.commodity("2330")!!
        val evaluation = useCase.getEvaluation("2330").first()!!
        val eps = evaluation.getEvaluationInfo(EvaluationMethod.EPS)!!
        // Default factors: 12 and 15 times the EPS; the shown price goes up to the next tick (0.5 under 500).
        assertEquals(tsmc.eps4q * 12, eps.cheapPriceOriginal, 1e-9)
        assertEquals(tsmc.eps4q * 15, eps.expensivePriceOriginal, 1e-9)
        assertEquals(470.5, eps.cheapPrice, 1e-9)
        val dividend = evaluation.getEvaluationInfo(EvaluationMethod.DIVIDEND)!!
        val lastDividend = tsmc.dividends.maxByOrNull { it.first }!!.second
        assertEquals(lastDividend / 0.05, dividend.cheapPriceOriginal, 1e-9)
        assertEquals(lastDividend / 0.03, dividend.expensivePriceOriginal, 1e-9)
        // An ordinary stock's comprehensive range spans its ROE and EPS prices.
        val comprehensive = evaluation.getEvaluationInfo(EvaluationMethod.COMPREHENSIVE) as EvaluationInfo.Comprehensive
        val roe = evaluation.getEvaluationInfo(EvaluationMethod.ROE)!!
        assertEquals(ComprehensiveSource.ROE_EPS, comprehensive.comprehensiveSource)
        assertEquals(minOf(roe.cheapPriceOriginal, eps.cheapPriceOriginal), comprehensive.cheapPriceOriginal, 1e-9)
        assertEquals(maxOf(roe.expensivePriceOriginal, eps.expensivePriceOriginal), comprehensive.expensivePriceOriginal, 1e-9)
        val lastClose = server.data.daily.getValue("2330").last().close
        assertEquals(EvaluationLevel.Expensive, evaluation.toEvaluationLevel(lastClose))

        // A financial stock is valued by its dividend and book value instead.
        val cathay = useCase.getEvaluation("2882").first()!!.getEvaluationInfo() as EvaluationInfo.Comprehensive
        assertEquals(ComprehensiveSource.DIVIDEND_NET_VALUE, cathay.comprehensiveSource)
    }

    @Test
    fun aFailedRefreshIsReportedAndLeavesNoEvaluations() = runBlocking {
        val useCase = useCase()
        server.shutdown()

        assertTrue(useCase.refresh().isFailure)
        assertEquals(emptyList<StockEvaluation>(), useCase.getEvaluations().first())
    }
}
