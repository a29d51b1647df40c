/*
 * Wires the additional-information feature into Koin, from a shared Room cache through
 * websocket-backed repositories to the calculation, commodity and tick use cases, plus a Retrofit
 * client for the revisit service. Only CacheDatabase is a single; every other binding is a
 * factory, so each resolution builds a fresh object graph. Several AdditionalInformationRepository
 * bindings coexist and are told apart only by qualifier, and consumers pick one by passing the
 * same qualifier to get(). Most repository-backed use cases also take a
 * DataSourceExpiredEventManageUseCase. The private helpers at the end build the Retrofit instance,
 * the websocket data source and the revisit service.
 */
package com.privovio.chipkstockholder.di

import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitService
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWebImpl
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.chipkstockholder.firebase.remoteconfig.RemoteConfigKey
import com.privovio.chipkstockholder.firebase.remoteconfig.getString
import com.privovio.chipkstockholder.stuff.interceptor.ModifyDomainInterceptor
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.login.DebugSetting
import com.privovio.data_additionalinformation.datasource.AdditionalInformationTimeEventDataSource
import com.privovio.data_additionalinformation.datasource.AdditionalInformationTimeEventDataSourceImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebDataSourceImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebSocketDataSource
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebSocketDataSourceImpl
import com.privovio.data_additionalinformation.datasource.websocket.WebSocketDataSourceImpl
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.timeevent.TimeEventManager
import com.privovio.data_additionalinformation.model.timeevent.TimeEventManagerImpl
import com.privovio.data_additionalinformation.model.timeevent.TimeEventProvider
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.futurescalculation.FuturesCalculationUseCase
import com.privovio.publicfeature.additionalinformation.indexcalculation.IndexCalculationUseCase
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculationUseCase
import com.privovio.publicfeature.commodity.repository.StockCommodityRepository
import com.privovio.publicfeature.commodity.repository.StockCommodityRepositoryImpl
import com.privovio.publicfeature.commodity.usecase.StockCommodityUseCase
import com.privovio.publicfeature.commodity.usecase.StockCommodityUseCaseImpl
import com.privovio.publicfeature.futures.calculation.GetFuturesCalculationUseCase
import com.privovio.publicfeature.futures.calculation.GetFuturesCalculationUseCaseImpl
import com.privovio.publicfeature.index.calculation.GetIndexCalculationUseCase
import com.privovio.publicfeature.index.calculation.GetIndexCalculationUseCaseImpl
import com.privovio.publicfeature.instanttick.repository.InstantTickRepositoryWebSocketTargetImpl
import com.privovio.publicfeature.instanttick.usecase.InstantTickUseCase
import com.privovio.publicfeature.instanttick.usecase.InstantTickUseCaseImpl
import com.privovio.publicfeature.minutetrade.repository.price.MinutePriceRepository
import com.privovio.publicfeature.minutetrade.repository.price.MinutePriceRepositoryImpl
import com.privovio.publicfeature.stockcalcaulation.repository.StockCalculationRepositoryImpl
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val additionalInformationModule: Module
    get() = module {
        // Being a single, one database instance is shared for the life of the Koin container,
        // including by every TimeEventManagerImpl built below.
        single { CacheDatabase.getInstance(androidContext()) }

        // Each resolution calls createWebSocketDataSource again, so the websocket URL is chosen
        // anew per instance; the Setting comes from the BACKEND2_SETTING qualified binding rather
        // than an unqualified one.
        factory<AdditionalInformationWebSocketDataSource> {
            createWebSocketDataSource(
                configHelper = get(),
                okHttpClient = get(),
                setting = get(BACKEND2_SETTING),
                debugSetting = get()
            )
        }

        factory<StockCommodityUseCase> {
            StockCommodityUseCaseImpl(
                stockCommodityRepository = get()
            )
        }

        // Wraps the stockCommodityQualifier repository; because that binding is a factory, the
        // repository passed here and the one inside the resolved expiredEventManageUseCase are
        // separate instances.
        factory<StockCommodityRepository> {
            StockCommodityRepositoryImpl(
                stockCommodityRepository = get(stockCommodityQualifier),
                expiredEventManageUseCase = get()
            )
        }

        // The six arguments are resolved by the parameter types of createStockCommodityRepository,
        // so reordering or retyping that function's parameters changes what Koin injects here.
        factory<AdditionalInformationRepository>(stockCommodityQualifier) {
            WebSocketRepositoryFactory.createStockCommodityRepository(
                get(),
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }

        // Delegates to the TimeEventManager binding; since that is a factory, a TimeEventProvider
        // and a TimeEventManager resolved separately are different objects.
        factory<TimeEventProvider> {
            get<TimeEventManager>()
        }

        // The target getter is constructed inline from two resolved dependencies instead of
        // through its own binding, so it cannot be replaced by overriding a definition.
        factory<TimeEventManager> {
            TimeEventManagerImpl(
                targetGetter = AdditionalInformationWebDataSourceImpl(get(), get()),
                configHelper = get(),
                cacheDatabase = get()
            )
        }

        factory<AdditionalInformationTimeEventDataSource> {
            AdditionalInformationTimeEventDataSourceImpl(
                timeEventManager = get()
            )
        }

        factory<AdditionalInformationRevisitWeb> {
            AdditionalInformationRevisitWebImpl(
                setting = get(BACKEND2_SETTING),
                service = get()
            )
        }
        // Each resolution also resolves a new Retrofit below, so every service instance sits on
        // its own Retrofit and OkHttpClient copy.
        factory<AdditionalInformationRevisitService> {
            provideAdditionalInformationRevisitService(
                retrofit = get()
            )
        }

        factory<Retrofit> {
            provideBackend2Retrofit(
                appPreferences = get(),
                okHttpClient = get(),
                gson = get(),
                manager = get()
            )
        }

        // StockCalculationUseCase and its repository are built inline for this use case only, fed
        // by the stockCalculationQualifier repository; the commodity repository is resolved by
        // parameter type.
        factory<InstantTickUseCase> {
            InstantTickUseCaseImpl(
                instantTickRepository = InstantTickRepositoryWebSocketTargetImpl(
                    calculationRepository = StockCalculationRepositoryImpl(
                        stockCalculationUseCase = StockCalculationUseCase(
                            repository = get(stockCalculationQualifier),
                            expiredEventManageUseCase = get(),
                            gson = get()
                        )
                    ),
                    commodityRepository = get()
                )
            )
        }

        // Built over a fresh stockCommodityQualifier repository each time, independent of the one
        // any caller resolves for itself.
        factory<DataSourceExpiredEventManageUseCase> {
            WebSocketRepositoryFactory.createDataSourceExpiredEventManageUseCase(
                get(stockCommodityQualifier)
            )
        }
        // This block and the three after it share the same construction and differ only in
        // qualifier, giving each consumer its own instance; changing how one kind is built means
        // editing only its own block.
        factory<AdditionalInformationRepository>(stockCalculationQualifier) {
            WebSocketRepositoryFactory.createStockCalculationRepository(
                get(),
                get(),
                get(),
                get()
            )
        }

        factory<AdditionalInformationRepository>(AdditionalInformationQualifier.Futures.CALCULATION) {
            WebSocketRepositoryFactory.createStockCalculationRepository(
                get(),
                get(),
                get(),
                get()
            )
        }

        factory<AdditionalInformationRepository>(AdditionalInformationQualifier.Index.CALCULATION) {
            WebSocketRepositoryFactory.createStockCalculationRepository(
                get(),
                get(),
                get(),
                get()
            )
        }

        factory<AdditionalInformationRepository>(candlestickChartStockCommodityQualifier) {
            WebSocketRepositoryFactory.createStockCalculationRepository(
                get(),
                get(),
                get(),
                get()
            )
        }

        // Combines two differently qualified repositories, the stock calculation one and the
        // candlestick chart one, behind one interface.
        factory<MinutePriceRepository> {
            MinutePriceRepositoryImpl(
                stockCalculationRepository = get(stockCalculationQualifier),
                candlestickChartStockCommodityRepository = get(candlestickChartStockCommodityQualifier),
                expiredEventManageUseCase = get()
            )
        }

        // Uses the futures calculation qualifier; IndexCalculationUseCase below follows the same
        // pattern with the index qualifier.
        factory<FuturesCalculationUseCase> {
            FuturesCalculationUseCase(
                repository = get(AdditionalInformationQualifier.Futures.CALCULATION),
                expiredEventManageUseCase = get()
            )
        }

        factory<GetFuturesCalculationUseCase> {
            GetFuturesCalculationUseCaseImpl(
                futuresCalculationUseCase = get()
            )
        }

        factory<IndexCalculationUseCase> {
            IndexCalculationUseCase(
                repository = get(AdditionalInformationQualifier.Index.CALCULATION),
                expiredEventManageUseCase = get()
            )
        }

        factory<GetIndexCalculationUseCase> {
            GetIndexCalculationUseCaseImpl(
                indexCalculationUseCase = get()
            )
        }
    }

/**
 * The base URL is read from preferences on every resolution, so a changed value only affects
 * Retrofit instances built afterwards. Retrofit rejects a base URL that is not a valid HTTP URL or
 * whose path does not end in a slash, throwing IllegalArgumentException.
 */
private fun provideBackend2Retrofit(
    appPreferences: AppPreferences,
    okHttpClient: OkHttpClient,
    gson: Gson,
    manager: GlobalBackend2Manager
): Retrofit {
    val baseUrl: String = appPreferences.chipKServerTemplate
    // newBuilder copies the injected client, so ModifyDomainInterceptor is added only to this copy
    // and the shared OkHttpClient stays unchanged; the copy still shares its connection pool and
    // dispatcher.
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(
            okHttpClient
                .newBuilder()
                .addInterceptor(ModifyDomainInterceptor(manager))
                .build()
        )
        .build()
}

/**
 * Chooses the websocket URL when the data source is created: the debug URL when debugSetting is
 * enabled, otherwise the remote config value. OkHttp accepts ws and wss schemes in
 * Request.Builder.url, but a malformed string throws IllegalArgumentException here, during Koin
 * resolution.
 */
private fun createWebSocketDataSource(
    configHelper: AdditionalInformationConfigHelper,
    okHttpClient: OkHttpClient,
    setting: Setting,
    debugSetting: DebugSetting
): AdditionalInformationWebSocketDataSource {
    return AdditionalInformationWebSocketDataSourceImpl(
        additionalInformationConfigHelper = configHelper,
        webSocketDataSourceFactory = WebSocketDataSourceImpl.DEFAULT_FACTORY,
        request = Request.Builder().url(
            if (debugSetting.isEnabled()) {
                // Used as is, with no fallback, so an empty or invalid debug URL fails the build
                // of the request.
                debugSetting.webSocketServerUrl
            } else {
                // Remote config value, or the default host when it is empty
                FirebaseRemoteConfig.getInstance().getString(RemoteConfigKey.WebSocketDomain)
                    .ifEmpty { "wss://realtime.example" }
            }
        ).build(),
        setting = setting,
        webSocketFactory = okHttpClient
    )
}

/**
 * Retrofit.create returns a dynamic proxy implementing the interface, so its endpoints use this
 * Retrofit's base URL, converter and intercepted client.
 */
private fun provideAdditionalInformationRevisitService(
    retrofit: Retrofit
): AdditionalInformationRevisitService {
    return retrofit.create(AdditionalInformationRevisitService::class.java)
}
