/*
 * Builds the additional-information repository by hand for each test and checks what its Room
 * cache keeps and serves. The pieces are a Koin-provided backend aimed at the local test server,
 * an in-memory database and a clock frozen at one instant. `setUp` wires one
 * `WebStockConfigHelper`, the database and the clock into the time-event manager and into the
 * persistent data source, so every layer reads the same config, rows and time. `tearDown` undoes
 * the Koin start, the database and the server, so the next test can start Koin again. The tests
 * cover three things: REST reads served again after the server is shut down, history rows queried
 * straight from the DAO, and a first signal read split across channels.
 */
package com.privovio.data_additionalinformation.datasource

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.data_additionalinformation.datasource.websocket.WebSocketDataSourceImpl
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheHistory
import com.privovio.data_additionalinformation.model.timeevent.TimeEventManagerImpl
import com.privovio.data_additionalinformation.repository.AdditionalInformationRepositoryImpl
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.confighelper.WebStockConfigHelper
import com.privovio.publicfeature.additionalinformation.stockcommodity.StockCommodity
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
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
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Stock commodities read over REST from the stand-in server fill the Room cache, and a second
 * read, with the server gone, is served from it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersistentCacheTest {

    /**
     * One fixed instant in epoch millis, shared by the server and by `clock`, so both sides agree
     * on the time and no cache entry can expire while a test runs.
     */
    private val now = ZonedDateTime.of(2026, 12, 16, 10, 0, 0, 0, ZoneId.of("Asia/Taipei")).toInstant().toEpochMilli()
    /**
     * The server's clock lambda returns the same `now`, so whatever time-based data it serves
     * lines up with the repository's clock.
     */
    private val server = StubServer(clock = { now }).start()
    private val clock = object : TimeProvider {
        // Each call builds a new UTC calendar set to `now`, so a caller that shifts the returned
        // calendar cannot move the time seen by later calls.
        override fun utcTime(): Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = now }
    }
    /**
     * Created in `setUp` and closed in `tearDown`, so each test starts from an empty cache.
     */
    private lateinit var database: CacheDatabase
    private lateinit var repository: AdditionalInformationRepositoryImpl

    @Before
    fun setUp() {
        // Koin allows one started context at a time, which is why `tearDown` must call `stopKoin`
        // before the next test's `setUp` runs.
        val koin = startKoin { modules(backendServicesModule) }.koin
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        // The named backend setting is handed to the server before the guest sign-in, which is
        // given the same setting.
        server.pointAt(setting)
        server.signInGuest(setting)
        // The stand-in server serves no signals: each signal read gets one row, flag on for the first channel.
        val web = object : AdditionalInformationRevisitWeb by koin.get<AdditionalInformationRevisitWeb>() {
            // Every other call is delegated to the Koin implementation; only this one is replaced,
            // and it returns the same single row whatever domain, path or channels are asked for.
            override suspend fun getSignal(domain: String, path: String, channels: List<String>) =
                Result.success(listOf(listOf("外資連買", "1765850400000", "true", "false")))
        }
        // A single config helper is passed to every data source below, so they all read the same
        // column and key layout.
        val configHelper = WebStockConfigHelper.create()
        // The in-memory database lives only until `close`, so nothing carries over between tests.
        database = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), CacheDatabase::class.java).build()
        // The time-event manager fetches targets through a web data source and keeps its own
        // records in the same database and on the same frozen clock.
        val timeEventManager = TimeEventManagerImpl(
            targetGetter = AdditionalInformationWebDataSourceImpl(configHelper, web),
            configHelper = configHelper,
            cacheDatabase = database,
            timeProvider = clock
        )
        // The repository joins three sources: the WebSocket source opened on the server's
        // market-data URL, the persistent source backed by the database, and the time-event source
        // over the same manager.
        repository = AdditionalInformationRepositoryImpl(
            webSocketDataSource = AdditionalInformationWebSocketDataSourceImpl(
                additionalInformationConfigHelper = configHelper,
                webSocketDataSourceFactory = WebSocketDataSourceImpl.DEFAULT_FACTORY,
                request = Request.Builder().url(server.marketDataUrl).build(),
                setting = setting,
                webSocketFactory = OkHttpClient()
            ),
            dataSource = AdditionalInformationPersistentDataSourceImpl(
                additionalInformationConfigHelper = configHelper,
                cacheDatabase = database,
                timeEventProvider = timeEventManager,
                timeProvider = clock,
                dispatcherProvider = DefaultDispatcherProvider,
                otherSource = AdditionalInformationWebDataSourceImpl(configHelper, web)
            ),
            timeEventDataSource = AdditionalInformationTimeEventDataSourceImpl(timeEventManager)
        )
    }

    @After
    fun tearDown() {
        // Koin is stopped first, then the database is closed, then the server is shut down.
        stopKoin()
        database.close()
        server.shutdown()
    }

    @Test
    fun restReadsFillTheRoomCacheThatServesTheSecondRead() = runBlocking {
        // The cache key is derived from the `StockCommodity` class, so rows stored and queried
        // under it share one key.
        val key = StockCommodity::class.informationKey()
        // A ten-minute expiry; with the clock frozen, anything cached in the first reads is still
        // fresh for the second.
        val strategy = CacheStrategy.Plus(10, TimeUnit.MINUTES)
        // The target value is the JSON text of the two codes, `["2330","2317"]`, matched on
        // `CommKey`. Sorting by `commKey` makes the comparison independent of the order the rows
        // come back in.
        suspend fun targets() = GetTargetUseCase(repository)(
            key, listOf("CommKey"), JSONArray(listOf("2330", "2317")).toString(), emptyList(), strategy
        ).getOrThrow().map { it as StockCommodity }.sortedBy { it.commKey }
        // Reads every row for the key with no target filter, sorted the same way.
        suspend fun all() = GetAllUseCase(repository)(key, emptyList(), strategy)
            .getOrThrow().map { it as StockCommodity }.sortedBy { it.commKey }

        val firstTargets = targets()
        val firstAll = all()
        // After sorting, "2317" comes before "2330", so index 1 below is the 2330 row.
        assertEquals(listOf("2317", "2330"), firstTargets.map { it.commKey })
        assertEquals(server.data.referencePrice("2330")!!, firstTargets[1].refPrice, 1e-9)
        // The full read may hold more codes than the two targets, so it is checked with
        // `containsAll` rather than for equality.
        assertTrue(firstAll.map { it.commKey }.containsAll(listOf("2317", "2330")))

        // With the server gone, the only place the next reads can come from is the cache the first
        // reads filled.
        server.shutdown()

        assertEquals(firstTargets, targets())
        assertEquals(firstAll, all())
    }

    @Test
    fun historyRowsOfTwoTargetsWithOneResponseTypeAreBothKept() = runBlocking {
        // Every row shares the same type, channel list, request and response names, and differs
        // only in target and comparison value.
        fun row(target: String, comparison: Long) =
            LocalCacheHistory(1, listOf("A"), "Request", "Response", target, listOf(target), comparison)
        val dao = database.localCacheDao()
        // Two rows for 2330 with comparisons 1 and 2, plus one for 2317, all inserted in one call.
        dao.insertHistory(row("2330", 1), row("2330", 2), row("2317", 1))
        suspend fun history(target: String) =
            dao.queryHistory(1, "[\"A\"]", "Request", "Response", Int.MAX_VALUE, target, 10).map { it.comparison }
        // Both 2330 rows come back, highest comparison first (2 then 1), and the 2317 row is not
        // among them.
        assertEquals(listOf(2L, 1L), history("2330"))
        assertEquals(listOf(1L), history("2317"))
    }

    @Test
    fun theFirstSignalReadFetchesEveryChannel() = runBlocking {
        // Nothing is cached yet, so both channels come from the single overridden web row.
        val signals = repository.getSignal(listOf("A", "B"), CacheStrategy.Plus(10, TimeUnit.MINUTES)).getOrThrow()
        // Channel A reads the row's first flag ("true") and B the second ("false"), each as a
        // one-row list.
        assertEquals(listOf(true), signals["A"]?.map { it.bitOn })
        assertEquals(listOf(false), signals["B"]?.map { it.bitOn })
    }
}
