/*
 * Runs DtnoRepositoryImpl against a MockWebServer. Its dispatcher answers each request with the
 * JSON stored in tables under the request's dtNo query parameter, or with HTTP 500 when none is
 * stored. Koin supplies backend2's RealTimeAfterMarketWeb after its Setting is pointed at the
 * server with a token, and an in-memory Room CacheDatabase holds the cached rows. The voucher test
 * checks a join of two tables and that a second read makes no request. The TAIEX test checks that
 * a failed fetch caches nothing and that a row with a null field is dropped.
 */
package com.privovio.chipkstockholder.model.dtno

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.legalperson.LegalPersonTradeHistoryUseCaseImpl
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.voucher.VoucherUseCaseImpl
import com.privovio.chipkstockholder.view.chart.YEAR_MONTH_DAY_FORMATTER
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import java.util.concurrent.TimeUnit

/**
 * The after-market tables as the stock detail tabs read them: the web call goes to a local
 * server, the rows land in the cache database and the next read is served from there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
// Plain HTTP only; keeps these tests clear of a Conscrypt provider another test's OkHttp may have
// initialised outside the sandbox.
@ConscryptMode(ConscryptMode.Mode.OFF)
class DtnoRepositoryImplTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: MockWebServer
    private lateinit var database: CacheDatabase
    private lateinit var repository: DtnoRepositoryImpl

    /** The tables the server holds, by dtNo. */
    private val tables = mutableMapOf<String, String>()

    @Before
    fun setUp() {
        server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The map is read at request time, so a table added after a failed call is served
                // on the next request. A request without dtNo looks up the null key and also gets
                // 500.
                val table = tables[request.requestUrl?.queryParameter("dtNo")]
                return if (table == null) MockResponse().setResponseCode(500) else MockResponse().setBody(table)
            }
        }
        server.start()
        val koin = startKoin { modules(backendServicesModule) }.koin
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        // server.url("/") gives the server's base URL with a trailing slash, which backend2's web
        // calls use as their domain.
        setting.domainUrl = server.url("/").toString()
        setting.accessToken = AccessToken("token")
        // In memory, so each test starts with an empty cache, and closing it in tearDown discards
        // every row.
        database = Room.inMemoryDatabaseBuilder(app, CacheDatabase::class.java).build()
        repository = DtnoRepositoryImpl(
            gson = Gson(),
            cacheDatabase = database,
            cacheTimeCalculator = CacheTimeCalculator { CalendarUtil.getTaiwanTime() },
            nowTimeGenerator = { CalendarUtil.getTaiwanTime() },
            stockHolderDateStringFormat = { YEAR_MONTH_DAY_FORMATTER },
            stockLegalPersonTradeDateStringFormat = { YEAR_MONTH_DAY_FORMATTER },
            taiexHistoryDateStringFormat = { YEAR_MONTH_DAY_FORMATTER },
            voucherDateStringFormat = { YEAR_MONTH_DAY_FORMATTER },
            realTimeAfterMarketWeb = koin.get<RealTimeAfterMarketWeb>()
        )
    }

    @After
    fun tearDown() {
        database.close()
        stopKoin()
        server.shutdown()
    }

    /**
     * The millisecond value the shared formatter gives for a yyyyMMdd string. The expected
     * timeInMillis values are built the same way the repository's rows are parsed.
     */
    private fun day(yyyyMMdd: String): Long = YEAR_MONTH_DAY_FORMATTER.parse(yyyyMMdd)!!.time

    @Test
    fun voucherTabJoinsTradeHistoryAndMarginDaysAndServesTheSecondReadFromTheCache() {
        tables["13301179"] = """{"title":["日期","開盤價","最高價","最低價","收盤價","5MA","20MA","60MA","外資買賣超","投信買賣超","自營商買賣超","漲跌","成交量"],
            "data":[["20251215","600","610","595","605","601","598","590","1200","-30","15","5","30000"],
                    ["20251216","605","620","604","618","604","599","591","800","20","-5","13","35000"]]}"""
        // The margin table is ordered by its own column titles and lacks the second day.
        tables["22729029"] = """{"title":["券資比","日期","資增減","資餘","券增減","券餘"],
            "data":[["3.25","20251215","120","15000","-8","490"]]}"""
        // The same repository serves both tables: one directly, the other through the
        // trade-history use case.
        val useCase = VoucherUseCaseImpl(LegalPersonTradeHistoryUseCaseImpl(repository), repository)

        // blockingGet holds the test thread until the Rx result arrives, or throws its error.
        val days = useCase.getData("2330").blockingGet()

        // Both days come from the trade-history rows, in order. The margin table's single row only
        // fills in the first day.
        assertEquals(listOf(day("20251215"), day("20251216")), days.map { it.timeInMillis })
        val first = days[0]
        // The margin row lists its ratio first and its date second. These values landing in the
        // right fields shows that columns are matched by title, not by position.
        assertEquals(605.0, first.closePrice, 0.0)
        assertEquals(30000L, first.totalVolume)
        assertEquals(120L, first.capitalIncreaseAndDecrease)
        assertEquals(15000L, first.financingBalance)
        assertEquals(-8L, first.voucherIncreaseOrDecrease)
        assertEquals(490L, first.couponBalance)
        assertEquals(3.25, first.bondToAssetRatio, 0.0)
        // A trading day without margin figures keeps the "no value" markers, not zeros.
        assertEquals(Long.MIN_VALUE, days[1].capitalIncreaseAndDecrease)
        assertTrue(days[1].bondToAssetRatio.isNaN())
        // One request per table. Nothing could come from the cache, since the database started
        // empty.
        assertEquals(2, server.requestCount)

        // The second read must come from the cache: it gives equal days and the server still
        // counts two requests.
        val again = useCase.getData("2330").blockingGet()

        assertEquals(days, again)
        assertEquals(2, server.requestCount)
        // queryAll only returns rows whose expiry is after the given time. Here that is two
        // trade-history rows, and one voucher row holding the single day of margin figures.
        val now = CalendarUtil.getTaiwanTime().timeInMillis
        runBlocking {
            assertEquals(2, database.stockLegalPersonTradeHistoryCacheDao().queryAll("2330", now).size)
            assertEquals(1, database.voucherDao().queryAll("2330", now)!!.listVoucherData!!.size)
        }
    }

    @Test
    fun taiexRowsMissingAFieldAreDroppedAndAServerErrorLeavesTheCacheEmpty() = runBlocking {
        // The same strategy serves both calls. With nothing cached, each call must go to the
        // server.
        val strategy = CacheStrategy.OneDay.OnlyToday(18, TimeUnit.HOURS)

        // No table is stored for this dtNo yet, so the server answers 500 and the failure comes
        // back inside the Result. queryAll(0L) would return any row expiring after time 0, so an
        // empty list means nothing was written.
        assertTrue(repository.getTaiexHistory(strategy).isFailure)
        assertTrue(database.taiexHistoryCacheDao().queryAll(0L).isEmpty())

        tables["13009918"] = """{"title":["日期","開盤價","最高價","最低價","收盤價","日5MA","日20MA","日60MA","成交金額(億)","三大法人買賣超金額(千)","漲跌"],
            "data":[["20251215","22000","22100","21900","22050","22010","21900","21500","3500.5","-1200","50"],
                    ["20251216","22050","22200","22000","22150","22030","21920","21510","3600.1",null,"100"]]}"""

        val histories = repository.getTaiexHistory(strategy).getOrThrow()

        // Only the complete row survives. The row with a null column is dropped, not stored with a
        // default.
        assertEquals(listOf(day("20251215")), histories.map { it.timeInMillis })
        assertEquals(-1200L, histories.single().legalPersonTradeInThousand)
        // The returned list is exactly what was cached, so a later read within the strategy's
        // window would give the same rows.
        assertEquals(histories, database.taiexHistoryCacheDao().queryAll(CalendarUtil.getTaiwanTime().timeInMillis))
    }
}
