/*
 * Builds market-data repositories for tests against a StubServer. It starts Koin with backend2's
 * services, points backend2's Setting at the server and signs in as guest. It then wires one
 * websocket data source, one time-event manager and one config helper, which it shares with every
 * repository and history it hands out. commodity is built first because expired and history's
 * valid-time use case read it. Each repository from commodity or realtime is also loaded into Koin
 * under a TypeQualifier of its type. Because startKoin runs on construction, a test must call
 * stopKoin before building another fixture.
 */
package com.privovio.publicfeature

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.di.WebSocketRepositoryFactory
import com.privovio.data_additionalinformation.datasource.AdditionalInformationTimeEventDataSourceImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebDataSourceImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebSocketDataSourceImpl
import com.privovio.data_additionalinformation.datasource.websocket.WebSocketDataSourceImpl
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.timeevent.TimeEventManagerImpl
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetCommodityValidTimeUseCase
import com.privovio.publicfeature.additionalinformation.common.confighelper.WebStockConfigHelper
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.common.history.HistoryPersistentOtherQueryGetterImpl
import com.privovio.publicfeature.additionalinformation.common.history.HistoryRepository
import com.privovio.publicfeature.additionalinformation.common.history.HistoryRepositoryImpl
import com.privovio.publicfeature.additionalinformation.stockcommodity.StockCommodity
import com.privovio.stubserver.StubServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.context.startKoin
import org.koin.core.qualifier.TypeQualifier
import org.koin.dsl.module
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlin.reflect.KClass

/**
 * The market-data repositories as the app's additionalInformationModule builds them
 * (WebSocketRepositoryFactory, the config registry, backend2's web and setting from its Koin
 * graph), pointed at [server]. Each [realtime] call builds one more repository of the kind the
 * module builds for StockCalculation, registered for the expiry callback under its type.
 */
class MarketDataFixture(private val server: StubServer) {
    /**
     * startKoin throws if a Koin context is already running, hence the stopKoin in each test's
     * tearDown.
     */
    private val koin = startKoin { modules(backendServicesModule) }.koin
    /**
     * Pointing at the server and signing in happen here, before the web services are taken from
     * Koin and before any repository exists.
     */
    private val setting = koin.get<Setting>(BACKEND2_SETTING).also {
        server.pointAt(it)
        server.signInGuest(it)
    }
    private val context = ApplicationProvider.getApplicationContext<Application>()
    val configHelper = WebStockConfigHelper.create()
    private val web = koin.get<AdditionalInformationRevisitWeb>()

    /** backend2's after-market (dtno table) web service from its Koin graph. */
    val afterMarket: RealTimeAfterMarketWeb = koin.get()
    /**
     * A single websocket source, opened on the server's market-data URL, is shared by commodity,
     * every realtime repository and every history.
     */
    private val webSocket = AdditionalInformationWebSocketDataSourceImpl(
        additionalInformationConfigHelper = configHelper,
        webSocketDataSourceFactory = WebSocketDataSourceImpl.DEFAULT_FACTORY,
        request = Request.Builder().url(server.marketDataUrl).build(),
        setting = setting,
        webSocketFactory = OkHttpClient()
    )
    /**
     * Time events are kept in the cache database singleton of the Robolectric application context,
     * which history's getter also uses.
     */
    private val timeEventManager = TimeEventManagerImpl(
        targetGetter = AdditionalInformationWebDataSourceImpl(configHelper, web),
        configHelper = configHelper,
        cacheDatabase = CacheDatabase.getInstance(context)
    )
    private val timeEvents = AdditionalInformationTimeEventDataSourceImpl(timeEventManager = timeEventManager)

    /**
     * Properties initialise in declaration order, so commodity must stay above expired, which is
     * built from it.
     */
    val commodity: AdditionalInformationRepository =
        WebSocketRepositoryFactory.createStockCommodityRepository(webSocket, configHelper, web, context, timeEventManager, timeEvents)
            .also { register(StockCommodity::class, it) }

    val expired: DataSourceExpiredEventManageUseCase = WebSocketRepositoryFactory.createDataSourceExpiredEventManageUseCase(commodity)

    /**
     * Builds a new repository on every call, even for a type asked for before, and registers it
     * under that type.
     */
    fun realtime(type: KClass<*>): AdditionalInformationRepository =
        WebSocketRepositoryFactory.createStockCalculationRepository(webSocket, configHelper, web, timeEvents)
            .also { register(type, it) }

    /** A history repository of the library: ticks kept in the cache database, fetched by other-query. */
    fun history(): HistoryRepository = HistoryRepositoryImpl(
        webSocketDataSource = webSocket,
        historyGetter = HistoryPersistentOtherQueryGetterImpl(
            configHelper = configHelper,
            webSocketDataSource = webSocket,
            cacheDatabase = CacheDatabase.getInstance(context),
            getCommodityValidTimeUseCase = GetCommodityValidTimeUseCase(commodity),
            historyGetter = AdditionalInformationWebDataSourceImpl(configHelper, web)
        ),
        timeEventDataSource = timeEvents
    )

    /**
     * Loads a module with one factory under the type's qualifier that hands back this same
     * instance on each lookup.
     */
    private fun register(type: KClass<*>, repository: AdditionalInformationRepository) {
        koin.loadModules(listOf(module { factory<AdditionalInformationRepository>(TypeQualifier(type)) { repository } }))
    }

    companion object {
        /** 09:00 Taipei time on the data set's last trading day: the open that tests freeze the server's clock against. */
        val SESSION_OPEN: Long = ZonedDateTime.of(2026, 12, 16, 9, 0, 0, 0, ZoneId.of("Asia/Taipei")).toInstant().toEpochMilli()
    }
}
