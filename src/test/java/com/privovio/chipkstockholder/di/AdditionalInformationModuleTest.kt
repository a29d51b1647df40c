/*
 * Starts Koin with backend2's services module, a small core module and
 * additionalInformationModule. Before that, it points the app preferences and the backend2 Setting
 * at a StubServer that runs on a fixed clock, and signs in as a guest. Resolving four market-data
 * types checks that the graph can build them. The instant-tick use case is then read until stock
 * 2330 has a real close price, which must equal the last tick the server holds within the first
 * hour. tearDown stops Koin and shuts the server down, so the next test can start a fresh global
 * graph.
 */
package com.privovio.chipkstockholder.di

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.login.DebugSetting
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.publicfeature.additionalinformation.common.confighelper.WebStockConfigHelper
import com.privovio.publicfeature.commodity.usecase.StockCommodityUseCase
import com.privovio.publicfeature.futures.calculation.GetFuturesCalculationUseCase
import com.privovio.publicfeature.index.calculation.GetIndexCalculationUseCase
import com.privovio.publicfeature.instanttick.usecase.InstantTickUseCase
import com.privovio.publicfeature.minutetrade.repository.price.MinutePriceRepository
import com.privovio.stubserver.StubServer
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The app's market-data module (additionalInformationModule) with backend2's graph builds the
 * market-data use cases and repositories, and a stock's tick reaches the app through them from
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdditionalInformationModuleTest {

    /**
     * A fixed instant at 10:00 Taipei time. The StubServer reads time only through clock, so what
     * it answers does not depend on when the test runs.
     */
    private val now = ZonedDateTime.of(2026, 12, 16, 10, 0, 0, 0, ZoneId.of("Asia/Taipei")).toInstant().toEpochMilli()
    private val server = StubServer(clock = { now }).start()

    /**
     * What the app's core module (di/Module.kt, not yet in the build) gives the market-data module.
     */
    private val core = module {
        single { AppPreferences(context = ApplicationProvider.getApplicationContext<Application>()) }
        // Built from two Koin lookups and the chipKServerTemplate preference, read when the single
        // is first resolved. That is why the test writes the preference before startKoin.
        single<GlobalBackend2Manager> {
            GlobalBackend2Manager.Builder(get(), get()).setGlobalDomainUrl(get<AppPreferences>().chipKServerTemplate).build()
        }
        single { OkHttpClient() }
        single { Gson() }
        single<AdditionalInformationConfigHelper> { WebStockConfigHelper.create() }
        single { DebugSetting(context = ApplicationProvider.getApplicationContext<Application>()) }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun theModuleBuildsTheMarketDataGraphAndATickArrives() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // The app context and its preferences are pointed at the server before Koin starts, so the
        // singles that read them pick up server.url.
        server.pointApp(context)
        AppPreferences(context).chipKServerTemplate = server.url
        val koin = startKoin {
            androidContext(context)
            modules(backendServicesModule, core, additionalInformationModule)
        }.koin
        // Setting is backend2's own single, so it can only be pointed at the server and given a
        // guest sign-in once the graph exists. Both happen before any use case makes a call.
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        server.pointAt(setting)
        server.signInGuest(setting)

        // Each get throws if some dependency in that type's chain has no binding, so these lines
        // alone check that the graph is complete.
        koin.get<StockCommodityUseCase>()
        koin.get<MinutePriceRepository>()
        koin.get<GetIndexCalculationUseCase>()
        koin.get<GetFuturesCalculationUseCase>()
        // The expected price is the last of the server's 2330 ticks whose second field is at most
        // 3600. getValue throws if the server holds no 2330 ticks.
        val latest = server.data.ticks.getValue("2330").last { it.second <= 3600 }

        // The flow may emit maps whose 2330 close price is still NaN. first waits for a real one,
        // withTimeout gives up after 20 seconds, and the !! throws if a map lacks 2330.
        val tick = withTimeout(20_000) {
            koin.get<InstantTickUseCase>()(listOf("2330")).first { !it["2330"]!!.closePrice.isNaN() }.getValue("2330")
        }

        assertEquals(latest.price, tick.closePrice, 1e-9)
    }
}
