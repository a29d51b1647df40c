package com.privovio.publicfeature.calendar

import android.app.Application
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.publicfeature.cache.MemoryLruCacheSource
import com.privovio.publicfeature.calendar.dtno50408019.Dtno50408019RepositoryImpl
import com.privovio.publicfeature.calendar.dtno50408611.Dtno50408611RepositoryImpl
import com.privovio.publicfeature.calendar.dtno50408791.Dtno50408791RepositoryImpl
import com.privovio.stubserver.StubServer
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A watch-list's calendar: GetCalendarEventUseCase joins the three after-market tables the
 * stand-in server answers (company events, dividends, earning conferences and revenue) on the
 * stock, over backend2's dtno web service from its Koin graph.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GetCalendarEventUseCaseTest {

    private val server = StubServer().start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    private fun useCase(): GetCalendarEventUseCase {
        val koin = startKoin { modules(backendServicesModule) }.koin
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        server.pointAt(setting)
        server.signInGuest(setting)
        val web = koin.get<RealTimeAfterMarketWeb>()
        val gson = Gson()
        val cache = MemoryLruCacheSource(gson)
        return GetCalendarEventUseCaseImpl(
            Dtno50408019RepositoryImpl(web, gson, cache),
            Dtno50408791RepositoryImpl(web, gson, cache),
            Dtno50408611RepositoryImpl(web, gson, cache)
        )
    }

    private val table = com.privovio.stubserver.DataSet(java.io.File(com.privovio.stubserver.DataSet.DEFAULT_DIR)).calendar

    private fun cell(dtNo: Long, stockId: String, title: String): String {
        val t = table.getValue(dtNo)
        return t.data.first { it[0] == stockId }[t.title.indexOf(title)]
    }

    @Test
    fun theCalendarJoinsEachStocksEventsWithItsDividendsAndRevenue() = runBlocking {
        val events = useCase()(listOf("2330", "2317", "2454")).getOrThrow()

        // The company-events table drives the list, in its order; 2454 has no row there.
        assertEquals(listOf("2317", "2330"), events.map { it.stockId })
        val tsmc = events[1]
        assertEquals(cell(50408791, "2330", "現金股利合計(元)").toDouble(), tsmc.cashDividend, 1e-9)
        assertEquals(cell(50408791, "2330", "除息日"), tsmc.exDividendDate)
        assertEquals(cell(50408019, "2330", "單月合併營收").toDouble(), tsmc.monthlyConsolidatedRevenue, 1e-9)
        assertEquals(cell(50408611, "2330", "申報張數").toDouble(), tsmc.declareSheets, 1e-9)
        val foxconn = events[0]
        // No dividend row: its dates are empty and its amounts NaN; a "-" revenue growth is NaN.
        assertEquals("", foxconn.exDividendDate)
        assertTrue(foxconn.cashDividend.isNaN())
        assertTrue(foxconn.monthlyConsolidatedRevenueYoyGrowth.isNaN())
        assertEquals(cell(50408611, "2317", "增資股上市張數").toLong(), foxconn.capitalIncreaseNewShares)
        assertEquals(cell(50408019, "2317", "法人說明會日期"), foxconn.earningConferenceTimeStart)
    }

    @Test
    fun aSecondReadOfTheSameStocksIsServedFromTheCache() = runBlocking {
        val useCase = useCase()
        val first = useCase(listOf("2330", "2317")).getOrThrow()
        server.shutdown()

        assertEquals(first, useCase(listOf("2330", "2317")).getOrThrow())
        // Other stocks are another cache key (the stocks' hash), so they need the (now gone) server.
        assertTrue(useCase(listOf("2330")).isFailure)
    }
}
