/*
 * Checks how the stock-property use case turns ids into named properties. mapOrDefault keeps every
 * id in the order given and names an unknown one with the supplied lambda, while mapNameNotNull
 * drops such an id. The use case reads two repositories over the fixture's afterMarket web source,
 * and both share one Gson and one in-memory LRU cache.
 */
package com.privovio.publicfeature.stockproperty

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.cache.MemoryLruCacheSource
import com.privovio.publicfeature.dtno.dtno29174901.Dtno29174901RepositoryImpl
import com.privovio.publicfeature.stockproperty.repository.StockPropertyRepositoryImpl
import com.privovio.publicfeature.stockproperty.usecase.StockCategory
import com.privovio.publicfeature.stockproperty.usecase.StockProperty
import com.privovio.publicfeature.stockproperty.usecase.StockPropertyUseCaseImpl
import com.privovio.publicfeature.stockproperty.usecase.mapNameNotNull
import com.privovio.stubserver.StubServer
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Stock ids to names: StockPropertyUseCase over the stand-in server's stock-property lists.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StockPropertyUseCaseTest {

    private val server = StubServer().start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun idsAreNamedFromTheListsAndUnknownOnesTakeTheDefault() = runBlocking {
        // Only the fixture's afterMarket web source is used here; no realtime subscription is
        // made.
        val web = MarketDataFixture(server).afterMarket
        val gson = Gson()
        val cache = MemoryLruCacheSource(gson)
        val useCase = StockPropertyUseCaseImpl(StockPropertyRepositoryImpl(web, gson, cache), Dtno29174901RepositoryImpl(web, gson, cache))

        // 9999 comes back as a STOCK named "(9999)": the lambda receives the id and its result
        // becomes the name, while the category is still STOCK.
        assertEquals(
            listOf(StockProperty("2882", "國泰金", StockCategory.STOCK), StockProperty("9999", "(9999)", StockCategory.STOCK)),
            useCase.mapOrDefault(listOf("2882", "9999")) { "($it)" }.getOrThrow()
        )
        // mapNameNotNull drops the ids that no list names.
        assertEquals(listOf("2330"), useCase.mapNameNotNull(listOf("9999", "2330")).getOrThrow().map { it.id })
    }
}
