package com.privovio.publicfeature.tradehistory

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
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.timeevent.TimeEventManagerImpl
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.publicfeature.additionalinformation.common.confighelper.WebStockConfigHelper
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stockcommodity.StockCommodity
import com.privovio.publicfeature.additionalinformation.stocktick.StockTick
import com.privovio.publicfeature.commodity.repository.StockCommodityRepositoryImpl
import com.privovio.publicfeature.commodity.usecase.StockCommodityUseCaseImpl
import com.privovio.publicfeature.tradehistory.repository.TradeHistoryRepositoryImpl
import com.privovio.publicfeature.tradehistory.usecase.TradeHistory
import com.privovio.publicfeature.tradehistory.usecase.TradeHistoryUseCaseImpl
import com.privovio.stubserver.StubServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.TypeQualifier
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.TimeUnit

/**
 * A stock's trade history through TradeHistoryUseCase, its repositories built as the app's
 * market-data module builds them (WebSocketRepositoryFactory), against the stand-in server: the
 * first page is the StockTick other-query, the commodity gives the reference and limit prices.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TradeHistoryUseCaseTest {

    /** Mid-session: 4300 s after the open, so only the ticks up to 4226 s are due. */
    private val now = ZonedDateTime.of(2026, 12, 16, 9, 0, 0, 0, ZoneId.of("Asia/Taipei")).toInstant().toEpochMilli() + 4_300_000L
    private val server = StubServer(clock = { now }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    private fun useCase(): TradeHistoryUseCaseImpl {
        val koin = startKoin { modules(backendServicesModule) }.koin
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        server.pointAt(setting)
        server.signInGuest(setting)
        val context = ApplicationProvider.getApplicationContext<Application>()
        val configHelper = WebStockConfigHelper.create()
        val web = koin.get<AdditionalInformationRevisitWeb>()
        val webSocket = AdditionalInformationWebSocketDataSourceImpl(
            additionalInformationConfigHelper = configHelper,
            webSocketDataSourceFactory = WebSocketDataSourceImpl.DEFAULT_FACTORY,
            request = Request.Builder().url(server.marketDataUrl).build(),
            setting = setting,
            webSocketFactory = OkHttpClient()
        )
        val timeEventManager = TimeEventManagerImpl(
            targetGetter = AdditionalInformationWebDataSourceImpl(configHelper, web),
            configHelper = configHelper,
            cacheDatabase = CacheDatabase.getInstance(context)
        )
        val timeEvents = AdditionalInformationTimeEventDataSourceImpl(timeEventManager = timeEventManager)
        val commodity = WebSocketRepositoryFactory.createStockCommodityRepository(webSocket, configHelper, web, context, timeEventManager, timeEvents)
        val calculation = WebSocketRepositoryFactory.createStockCalculationRepository(webSocket, configHelper, web, timeEvents)
        val tick = WebSocketRepositoryFactory.createStockCalculationRepository(webSocket, configHelper, web, timeEvents)
        koin.loadModules(listOf(module {
            factory<AdditionalInformationRepository>(TypeQualifier(StockCommodity::class)) { commodity }
            factory<AdditionalInformationRepository>(TypeQualifier(StockCalculation::class)) { calculation }
            factory<AdditionalInformationRepository>(TypeQualifier(StockTick::class)) { tick }
        }))
        val expired = WebSocketRepositoryFactory.createDataSourceExpiredEventManageUseCase(commodity)
        return TradeHistoryUseCaseImpl(
            tradeHistoryRepository = TradeHistoryRepositoryImpl(calculation, tick, expired),
            stockCommodityUseCase = StockCommodityUseCaseImpl(StockCommodityRepositoryImpl(commodity, expired))
        )
    }

    @Test
    fun aStocksTradeHistoryIsItsDueTicksNewestFirst() {
        val due = server.data.ticks.getValue("2330").filter { it.second <= 4300 }
        val reference = server.data.referencePrice("2330")!!

        // The commodity's placeholder (no prices yet) comes first; the rows are rebuilt when it arrives.
        val rows = useCase()("2330").filter { it.size == due.size && !it[0].referencePrice.isNaN() }
            .timeout(20, TimeUnit.SECONDS).blockingFirst()

        val newest = due.last()
        assertEquals(newest.price, rows[0].price, 1e-9)
        assertEquals(newest.volume, rows[0].tradeVolume)
        assertEquals(due.sumOf { it.volume }, rows[0].totalVolume)
        assertEquals(due.map { it.price }.reversed(), rows.map { it.price })
        // The server's flag 1 is a trade at the ask, 0 at the bid.
        assertEquals(due.map { if (it.flag == 1) TradeHistory.TradeType.Ask else TradeHistory.TradeType.Bid }.reversed(), rows.map { it.type })
        assertEquals(reference, rows[0].referencePrice, 1e-9)
        assertEquals(rows.map { it.timeInMillis }.sortedDescending(), rows.map { it.timeInMillis })
    }
}
