/*
 * Builds InstantTickUseCaseImpl over the chain the app's market-data module uses. That chain has a
 * WebSocket data source on StubServer's market-data URL, a time-event manager backed by the Room
 * CacheDatabase, and the commodity and calculation repositories made by
 * WebSocketRepositoryFactory. setUp starts Koin with backend2's services, aims the setting at the
 * server and signs in as a guest. It then registers the two repositories under type qualifiers,
 * and only after that builds the expiry use case shared by both repository wrappers. The single
 * test waits until the total volume of 2330 includes the 4226 s tick.
 */
package com.privovio.publicfeature.instanttick

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chipkstockholder.di.WebSocketRepositoryFactory
import com.privovio.data_additionalinformation.datasource.AdditionalInformationTimeEventDataSourceImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebDataSourceImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebSocketDataSourceImpl
import com.privovio.data_additionalinformation.datasource.websocket.WebSocketDataSourceImpl
import com.privovio.data_additionalinformation.model.timeevent.TimeEventManagerImpl
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.common.confighelper.WebStockConfigHelper
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculationUseCase
import com.privovio.publicfeature.additionalinformation.stockcommodity.StockCommodity
import com.privovio.publicfeature.commodity.repository.StockCommodityRepositoryImpl
import com.privovio.publicfeature.instanttick.repository.InstantTickRepositoryWebSocketTargetImpl
import com.privovio.publicfeature.instanttick.usecase.InstantTickUseCaseImpl
import com.privovio.publicfeature.stockcalcaulation.repository.StockCalculationRepositoryImpl
import com.privovio.stubserver.StubServer
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.TypeQualifier
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A stock's real-time tick through InstantTickUseCase, joined as the app's market-data module
 * joins it (WebSocketRepositoryFactory's repositories, the config registry, backend2's web and
 * setting from its Koin graph), against the stand-in server's REST and WebSocket.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InstantTickUseCaseTest {

    /** The stand-in server's day starts 2 s before the 4226 s tick of 2330 (09:00 + 4226 s). */
    private val sessionOpen = MarketDataFixture.SESSION_OPEN
    private val startedAt = System.currentTimeMillis()
    /**
     * The clock starts 2 s before the 4226 s tick and then follows wall time, so that tick comes
     * due about 2 s into the test.
     */
    private val server = StubServer(clock = { sessionOpen + 4_224_000L + (System.currentTimeMillis() - startedAt) }).start()

    @Before
    fun setUp() {
        // Started in setUp and stopped in tearDown, so each test has its own Koin context.
        val koin = startKoin { modules(backendServicesModule) }.koin
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        // The setting is aimed at the server and signed in before the web and the WebSocket data
        // source below are built with it.
        server.pointAt(setting)
        server.signInGuest(setting)

        val context = ApplicationProvider.getApplicationContext<Application>()
        // This same configHelper instance goes to every data source and repository built below.
        val configHelper = WebStockConfigHelper.create()
        val web = koin.get<AdditionalInformationRevisitWeb>()
        // The request points the WebSocket at the server's market-data URL, and a plain
        // OkHttpClient opens the connections.
        val webSocketDataSource = AdditionalInformationWebSocketDataSourceImpl(
            additionalInformationConfigHelper = configHelper,
            webSocketDataSourceFactory = WebSocketDataSourceImpl.DEFAULT_FACTORY,
            request = Request.Builder().url(server.marketDataUrl).build(),
            setting = setting,
            webSocketFactory = OkHttpClient()
        )
        // Targets are fetched through a web data source on the same config helper and web; storage
        // goes to the Room database of the Robolectric application context.
        val timeEventManager = TimeEventManagerImpl(
            targetGetter = AdditionalInformationWebDataSourceImpl(configHelper, web),
            configHelper = configHelper,
            cacheDatabase = CacheDatabase.getInstance(context)
        )
        val timeEventDataSource = AdditionalInformationTimeEventDataSourceImpl(timeEventManager = timeEventManager)
        // Both repositories take the same WebSocket source, config helper, web and time-event data
        // source; the commodity one also takes the context and the manager.
        val commodityRepository = WebSocketRepositoryFactory.createStockCommodityRepository(
            webSocketDataSource, configHelper, web, context, timeEventManager, timeEventDataSource
        )
        val calculationRepository = WebSocketRepositoryFactory.createStockCalculationRepository(
            webSocketDataSource, configHelper, web, timeEventDataSource
        )
        // The expiry callback looks the per-type repositories up by these qualifiers.
        koin.loadModules(listOf(module {
            // Each factory returns the instance already built, so every lookup by a qualifier
            // reaches these very repositories.
            factory<AdditionalInformationRepository>(TypeQualifier(StockCommodity::class)) { commodityRepository }
            factory<AdditionalInformationRepository>(TypeQualifier(StockCalculation::class)) { calculationRepository }
        }))
        // Built only after the qualifiers are loaded, so a lookup from its expiry callback can
        // resolve both repositories; its argument is the commodity repository.
        expired = WebSocketRepositoryFactory.createDataSourceExpiredEventManageUseCase(commodityRepository)
        // The calculation and commodity wrappers both receive the same expired instance.
        useCase = InstantTickUseCaseImpl(
            instantTickRepository = InstantTickRepositoryWebSocketTargetImpl(
                calculationRepository = StockCalculationRepositoryImpl(
                    stockCalculationUseCase = StockCalculationUseCase(
                        repository = calculationRepository,
                        expiredEventManageUseCase = expired,
                        gson = Gson()
                    )
                ),
                commodityRepository = StockCommodityRepositoryImpl(
                    stockCommodityRepository = commodityRepository,
                    expiredEventManageUseCase = expired
                )
            )
        )
    }

    /**
     * Assigned in setUp, which JUnit runs before each test.
     */
    private lateinit var expired: com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
    private lateinit var useCase: InstantTickUseCaseImpl

    @After
    fun tearDown() {
        stopKoin()
        // The server is shut down after Koin is stopped, even when the test fails.
        server.shutdown()
    }

    @Test
    fun subscribingToAStockReceivesTheNextTickFromTheWebSocket() = runBlocking {
        val ticks = server.data.ticks.getValue("2330")
        // The tick at 4226 s comes only over the WebSocket, about 2 s after the subscription; the
        // REST fetch answers the one before it.
        val next = ticks.first { it.second == 4226 }
        // Read before subscribing; the !! fails at once if the server has no reference for 2330.
        val reference = server.data.referencePrice("2330")!!

        val tick = withTimeout(20_000) {
            // Emissions that carry only the REST answer have a smaller total. The wait ends at the
            // first map whose 2330 total includes the 4226 s volume. The comparison is exact,
            // which works because both sides are doubles summed from whole volumes.
            useCase(listOf("2330")).first { map ->
                map["2330"]?.totalVolume == ticks.filter { it.second <= 4226 }.sumOf { it.volume }.toDouble()
            }.getValue("2330")
        }

        // Close and tick volume are those of the 4226 s tick alone.
        assertEquals(next.price, tick.closePrice, 1e-9)
        assertEquals(next.volume.toDouble(), tick.tickVolume, 1e-9)
        assertEquals(reference, tick.referencePrice, 1e-9)
    }
}
