/*
 * Builds GetFuturesOptionUseCaseImpl over Dtno43456965RepositoryImpl. That repository reads its
 * table through MarketDataFixture's afterMarket web and caches it in a MemoryLruCacheSource. One
 * test checks the days, their order and the derived position fields against StubServer's data. The
 * other wraps the web in a delegate that strips the VIX column from every table: the days must
 * still come back, with vix as NaN. The server starts when the class is built, and tearDown stops
 * Koin and shuts it down.
 */
package com.privovio.publicfeature.futuresoption

import android.app.Application
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.cache.MemoryLruCacheSource
import com.privovio.publicfeature.futuresoption.repository.Dtno43456965RepositoryImpl
import com.privovio.stubserver.StubServer
import com.google.gson.GsonBuilder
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
 * The index futures and options positions of the last two days, from the stand-in server's
 * futures-and-options table, through GetFuturesOptionUseCase.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GetFuturesOptionUseCaseTest {

    /**
     * Started as a property, so it starts when JUnit builds the test instance; JUnit builds one
     * instance per test, so each test gets its own server.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun theLastTwoDaysComeNewestFirst() = runBlocking {
        val gson = GsonBuilder().serializeSpecialFloatingPointValues().create() // NaN is cached as the app's Gson writes it
        // The cache is new in each test, so getData has to read the table from the server rather
        // than reuse one cached earlier.
        val useCase = GetFuturesOptionUseCaseImpl(Dtno43456965RepositoryImpl(MarketDataFixture(server).afterMarket, MemoryLruCacheSource(gson), gson))

        val days = useCase.getData().getOrThrow()

        assertEquals(listOf("20261216", "20261215"), days.map { it.date })
        // getData lists the newest day first, so first() is 20261216.
        val last = days.first()
        // futuresoption.json's 20261216: the three legal persons' futures net, call less put, put/call in %.
        assertEquals(-23380 + 31080 - 4870, last.openInterest)
        assertEquals(-23380, last.foreignInvestmentOpenInterest)
        assertEquals(40210 - 39820, last.foreignInvestmentOption)
        assertEquals(111.19, last.pCRatioOption, 1e-9)
        // Only the sign is checked; the VIX value itself is not pinned here.
        assertTrue(last.vix > 0)
    }

    @Test
    fun aTableWithoutItsVixColumnStillGivesTheDays() = runBlocking {
        val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
        val web = MarketDataFixture(server).afterMarket
        // Kotlin class delegation passes every other RealTimeAfterMarketWeb call through to web
        // unchanged; only getDtno is intercepted.
        val withoutVix = object : RealTimeAfterMarketWeb by web {
            // A failed call stays a failure through map. On success, the VIX position is found in
            // the title row and removed from the title and from every row. If the title has no
            // VIX, indexOf gives -1 and nothing is removed; a null title throws at the !!.
            override suspend fun getDtno(dtNo: Long, paramStr: String, assignSpid: String, keyMap: String, filterNo: Long) =
                web.getDtno(dtNo, paramStr, assignSpid, keyMap, filterNo).map { table ->
                    val vix = table.title!!.indexOf("VIX")
                    table.copy(
                        title = table.title.filterIndexed { k, _ -> k != vix },
                        data = table.data?.map { row -> row?.filterIndexed { k, _ -> k != vix } }
                    )
                }
        }
        val useCase = GetFuturesOptionUseCaseImpl(Dtno43456965RepositoryImpl(withoutVix, MemoryLruCacheSource(gson), gson))

        val days = useCase.getData().getOrThrow()

        assertEquals(listOf("20261216", "20261215"), days.map { it.date })
        assertEquals(-23380, days.first().foreignInvestmentOpenInterest)
        // With the column gone, each day is still built, and vix is left as NaN.
        assertTrue(days.first().vix.isNaN())
    }
}
