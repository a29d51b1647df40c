/*
 * Drives PortalRepositoryImpl against a MockWebServer with queued responses and an in-memory
 * CacheDatabase. The clock is moved by rewriting now, and it feeds both the expiry calculator and
 * the now generator, so the repository sees each move at its next call. The first test follows one
 * cached target list across the next morning's turnover. The second checks that an HTTP 500
 * becomes a failed Result with no row cached.
 */
package com.privovio.chipkstockholder.model.portal

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.portal.service.PortalWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.privovio.chipkstockholder.model.util.CalendarUtil
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

/**
 * The target lists behind the stock detail's day-trade / futures / warrant marks: fetched from
 * the server, kept in the cache database and served from there until the day's data turns over.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PortalRepositoryImplTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: MockWebServer
    private lateinit var database: CacheDatabase
    private lateinit var repository: PortalRepositoryImpl

    /**
     * Parses the clock strings in GMT+8, so they are Taiwan times whatever the host's time zone.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm").apply {
        timeZone = CalendarUtil.GMT_PLUS_EIGHT_TIME_ZONE
    }
    private var now = "2025-12-16 10:00"
    /**
     * Parsed on every call, so assigning now changes the repository's time at once.
     */
    private fun clock() = CalendarUtil.getTaiwanTime(format.parse(now)!!.time)

    /**
     * 525 minutes is 8 h 45 min. With OnlyToday, a list fetched at 10:00 is served until 08:45 the
     * next day, which the first test checks at 08:44 and again at 08:45.
     */
    private val beforeOpen = CacheStrategy.OneDay.OnlyToday(525L, TimeUnit.MINUTES)

    @Before
    fun setUp() {
        server = MockWebServer()
        server.start()
        val koin = startKoin { modules(backendServicesModule) }.koin
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        setting.domainUrl = server.url("/").toString()
        setting.accessToken = AccessToken("token")
        database = Room.inMemoryDatabaseBuilder(app, CacheDatabase::class.java).build()
        repository = PortalRepositoryImpl(
            portalWeb = koin.get<PortalWeb>(),
            cacheDatabase = database,
            cacheTimeCalculator = CacheTimeCalculator { clock() },
            nowTimeGenerator = { clock() }
        )
    }

    @After
    fun tearDown() {
        database.close()
        stopKoin()
        server.shutdown()
    }

    /**
     * MockWebServer hands out queued responses in order, one per request, so each expected fetch
     * needs its own enqueue. Only the dayTrade list varies, which lets the test tell the first
     * fetch from the second.
     */
    private fun enqueueTargets(dayTrade: String) = server.enqueue(
        MockResponse().setBody(
            """{"tseAndOtc":["2330","2317"],"stockFutures":["2330"],"dayTrade":[$dayTrade],
               "issuanceOfConvertibleBonds":[],"issuanceOfWarrants":["2317"]}"""
        )
    )

    @Test
    fun targetsAreCachedUntilTheNextMorningThenFetchedAgain() = runBlocking {
        enqueueTargets("\"2330\"")

        val first = repository.getTargetCache(beforeOpen).getOrThrow()

        assertEquals(listOf("2330", "2317"), first.tseAndOtc)
        assertEquals(listOf("2330"), first.dayTrade)
        assertEquals(listOf("2317"), first.issuanceOfWarrants)
        // takeRequest returns the recorded request, so the path the portal call used can be
        // checked.
        assertEquals("/api/portal/targets", server.takeRequest().requestUrl!!.encodedPath)

        now = "2025-12-17 08:44"
        assertEquals(listOf("2330"), repository.getTargetCache(beforeOpen).getOrThrow().dayTrade)
        // Still one request, so the 08:44 read came from the cache.
        assertEquals(1, server.requestCount)

        // From 08:45 the next trading day's lists are fetched.
        now = "2025-12-17 08:45"
        enqueueTargets("\"2317\"")
        assertEquals(listOf("2317"), repository.getTargetCache(beforeOpen).getOrThrow().dayTrade)
        assertEquals(2, server.requestCount)
    }

    @Test
    fun aServerErrorIsReturnedAndNothingIsCached() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(500))

        // With only a 500 queued, the call fails. queryAll(0L) would return any row expiring after
        // time 0, so an empty list means nothing was stored.
        assertTrue(repository.getTargetCache(beforeOpen).isFailure)
        assertTrue(database.cmPortalTargetCacheDao().queryAll(0L).isEmpty())
    }
}
