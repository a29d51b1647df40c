package com.privovio.chipkstockholder.view.stockdetail

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chipkstockholder.di.CustomGroupDetailKeyWithNameFactory
import com.privovio.chipkstockholder.di.CustomGroupUseCaseFactory
import com.privovio.chipkstockholder.di.LegalPersonTradeHistoryUseCaseFactory
import com.privovio.chipkstockholder.di.MainStockHolderUseCaseFactory
import com.privovio.chipkstockholder.di.ShareholderStatisticUseCaseDefinition
import com.privovio.chipkstockholder.di.StockDetailUseCaseDefinition
import com.privovio.chipkstockholder.di.StockHolderRankingUseCaseDefinition
import com.privovio.chipkstockholder.di.VoucherUseCaseDefinition
import com.privovio.chipkstockholder.di.additionalInformationModule
import com.privovio.chipkstockholder.ext.toDetailUseCaseQualifier
import com.privovio.chipkstockholder.ext.userScope
import com.privovio.chipkstockholder.model.customgroup.CustomGroupSettingImpl
import com.privovio.chipkstockholder.model.customgroup.CustomGroupUseCase
import com.privovio.chipkstockholder.model.dtno.DtnoRepository
import com.privovio.chipkstockholder.model.dtno.DtnoRepositoryImpl
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.legalperson.LegalPersonTradeHistoryUseCase
import com.privovio.chipkstockholder.model.portal.PortalRepository
import com.privovio.chipkstockholder.model.portal.PortalRepositoryImpl
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.shareholderstatic.ShareholderStatisticUseCase
import com.privovio.chipkstockholder.model.stockdetail.DetailKeyWithNameUseCase
import com.privovio.chipkstockholder.model.stockdetail.StockDetailQualifier
import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCase
import com.privovio.chipkstockholder.model.stockholder.MainStockHolderUseCase
import com.privovio.chipkstockholder.model.stockholder.StockHolderRankingUseCase
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.voucher.VoucherUseCase
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.chart.YEAR_MONTH_DAY_FORMATTER
import com.privovio.chipkstockholder.view.login.DebugSetting
import com.privovio.chipkstockholder.view.stockdetail.legalperson.LegalPersonViewModel
import com.privovio.chipkstockholder.view.stockdetail.majorshareholder.MajorShareholderViewModel
import com.privovio.chipkstockholder.view.stockdetail.voucher.VoucherViewModel
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.group.ICustomGroupApi
import com.privovio.cunstomgroup.model.group.ICustomGroupProvider
import com.privovio.cunstomgroup.model.setting.CustomGroupSetting
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.loginlibrary.di.loginServiceModule
import com.privovio.loginlibrary.di.loginSharedPreferencesModule
import com.privovio.loginlibrary.di.memberProfileCacheModule
import com.privovio.publicfeature.additionalinformation.common.confighelper.WebStockConfigHelper
import com.privovio.stubserver.StubServer
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The stock detail screen's tabs as the app joins them, with StockDetailActivity (not in the build
 * yet) replaced by a plain activity: the stand-in server, backend2, the market-data module, the
 * bindings the app's model and use-case modules give these screens (AppModelModule and
 * AppUseCaseScope are not in the build yet: the same definitions are declared here) and the
 * screen's view models as AppViewModelModuleKt declares them.
 */
internal class StockDetailTabsHost {

    val context: Application = ApplicationProvider.getApplicationContext()
    /** The market's clock: 10:00 Taipei time on the data set's last trading day, so the live quote is that day's. */
    val now: Long = ZonedDateTime.of(2026, 12, 16, 10, 0, 0, 0, ZoneId.of("Asia/Taipei")).toInstant().toEpochMilli()
    val server = StubServer(clock = { now }).start()
    lateinit var activity: AppCompatActivity
        private set

    private val core = module {
        single { AppPreferences(context = context) }
        single<GlobalBackend2Manager> {
            GlobalBackend2Manager.Builder(get(), get()).setGlobalDomainUrl(get<AppPreferences>().chipKServerTemplate).build()
        }
        single { OkHttpClient() }
        single { Gson() }
        single<AdditionalInformationConfigHelper> { WebStockConfigHelper.create() }
        single { DebugSetting(context = context) }
    }

    /** What AppModelModule binds for these screens (the database is kept in memory). */
    private val model = module {
        single { Room.inMemoryDatabaseBuilder(context, CacheDatabase::class.java).build() }
        factory<DtnoRepository> {
            DtnoRepositoryImpl(
                gson = Gson(),
                cacheDatabase = get(),
                cacheTimeCalculator = CacheTimeCalculator { CalendarUtil.getTaiwanTime() },
                nowTimeGenerator = { CalendarUtil.getTaiwanTime() },
                stockHolderDateStringFormat = { YEAR_MONTH_DAY_FORMATTER },
                stockLegalPersonTradeDateStringFormat = { YEAR_MONTH_DAY_FORMATTER },
                taiexHistoryDateStringFormat = { YEAR_MONTH_DAY_FORMATTER },
                voucherDateStringFormat = { YEAR_MONTH_DAY_FORMATTER },
                realTimeAfterMarketWeb = get()
            )
        }
        factory<PortalRepository> {
            PortalRepositoryImpl(
                portalWeb = get(),
                cacheDatabase = get(),
                cacheTimeCalculator = CacheTimeCalculator { CalendarUtil.getTaiwanTime() },
                nowTimeGenerator = { CalendarUtil.getTaiwanTime() }
            )
        }
        factory<CustomGroupSetting> { CustomGroupSettingImpl() }
        factory<ICustomGroupApi> { CustomGroupApi(get()) }
        single<ICustomGroupProvider> { CustomGroupProvider(get(), get()) }
        factory { AnalyticsLogger(FirebaseAnalytics.getInstance(context)) }
    }

    /** The user scope's bindings these screens use, as AppUseCaseScope declares them. */
    private val useCases = module {
        scope(named(USER_SCOPE_QUALIFIER)) {
            scoped<MainStockHolderUseCase>(definition = MainStockHolderUseCaseFactory)
            scoped<CustomGroupUseCase>(definition = CustomGroupUseCaseFactory)
            scoped<StockHolderRankingUseCase>(definition = StockHolderRankingUseCaseDefinition)
            scoped<ShareholderStatisticUseCase>(definition = ShareholderStatisticUseCaseDefinition)
            scoped<StockDetailUseCase>(
                qualifier = StockDetailQualifier.CustomGroup.DetailUseCase.named,
                definition = StockDetailUseCaseDefinition
            )
            scoped<DetailKeyWithNameUseCase>(
                qualifier = StockDetailQualifier.CustomGroup.DetailCommKeyWithName.named,
                definition = CustomGroupDetailKeyWithNameFactory
            )
            scoped<LegalPersonTradeHistoryUseCase>(definition = LegalPersonTradeHistoryUseCaseFactory)
            scoped<VoucherUseCase>(definition = VoucherUseCaseDefinition)
        }
    }

    /** The screen's view models, as AppViewModelModuleKt declares them. */
    private val viewModels = module {
        viewModel { (stockId: StringQualifier) -> StockDetailViewModel(stockDetailUseCase = userScope.get(stockId)) }
        viewModel { VoucherViewModel(userScope.get<VoucherUseCase>()) }
        viewModel { LegalPersonViewModel(userScope.get<LegalPersonTradeHistoryUseCase>()) }
        viewModel {
            MajorShareholderViewModel(userScope.get<StockHolderRankingUseCase>(), userScope.get<ShareholderStatisticUseCase>())
        }
    }

    /**
     * Starts the graph signed in as a guest, opens the host activity and the stock detail view
     * model as StockDetailActivity creates it (the custom-group page's use case), showing [commKey].
     */
    fun open(commKey: String, commName: String) {
        server.pointApp(context)
        AppPreferences(context).chipKServerTemplate = server.url
        val koin = startKoin {
            androidContext(context)
            modules(
                backendServicesModule, loginSharedPreferencesModule, loginServiceModule, memberProfileCacheModule,
                core, additionalInformationModule, model, useCases, viewModels
            )
        }.koin
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        server.pointAt(setting)
        server.signInGuest(setting)
        koin.createScope(USER_SCOPE_ID, named(USER_SCOPE_QUALIFIER))

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        activity = controller.get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents)
        controller.setup()
        val viewModel = StockDetailViewModelProvider(activity, null, null) {
            parametersOf(Page.CustomGroup.toDetailUseCaseQualifier())
        }()
        viewModel.setShowStockInfo(commKey, commName)
    }

    /** Shows the tab the way the screen's pager does: the fragment its factory makes. */
    fun <F : Fragment> show(fragment: F): F {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Runs the main looper until [done] holds (the data passes through Rx and coroutine threads). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun close() {
        stopKoin()
        server.shutdown()
    }

    companion object {
        /** The ids the app opens its user scope with (ext/KoinExtension, di/AppUseCaseModule). */
        const val USER_SCOPE_ID = "app_user_scope_id"
        const val USER_SCOPE_QUALIFIER = "app_chipk_stock_holder_user_scope"
    }
}
