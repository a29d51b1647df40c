/*
 * Koin module that wires the app's models: a Gson configuration, custom-group API and provider,
 * cached repositories, a user-profile snapshot, analytics loggers and one Retrofit service.
 * Bindings declared with single are built on first resolution and shared afterwards; bindings
 * declared with factory are rebuilt on every get, so any values they read, such as member data,
 * reflect the moment they are resolved. Three qualified ForumAppEventLogger singletons are built
 * first and then injected into DiscussBlockAnalyticsRepository. Repositories that need the current
 * time receive lambdas, so the clock is read when the repository asks for it, not when Koin
 * constructs it.
 */
package com.privovio.chipkstockholder.di

import android.os.Build
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitService
import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.common.service.CommonWeb
import com.privovio.backend2.customgroup2.service.CustomGroup2Web
import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.analytics.AnalyticsLoggerImpl
import com.privovio.chipkstockholder.model.customgroup.CustomGroupSettingImpl
import com.privovio.chipkstockholder.model.dialog.announcement.AnnouncementDataManager
import com.privovio.chipkstockholder.model.customgroup.KeyNameRepositoryImpl
import com.privovio.chipkstockholder.model.discussblock.forum.ForumStockTagRepositoryImpl
import com.privovio.chipkstockholder.model.dtno.DtnoRepository
import com.privovio.chipkstockholder.model.dtno.DtnoRepositoryImpl
import com.privovio.chipkstockholder.model.inappreview.InAppReviewRepository
import com.privovio.chipkstockholder.model.inappreview.InAppReviewRepositoryImpl
import com.privovio.chipkstockholder.model.intent.PageHandler
import com.privovio.chipkstockholder.model.news.NewsRepository
import com.privovio.chipkstockholder.model.news.NewsRepositoryImpl
import com.privovio.chipkstockholder.model.portal.PortalRepository
import com.privovio.chipkstockholder.model.portal.PortalRepositoryImpl
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.sendsuggestion.EnvironmentInfo
import com.privovio.chipkstockholder.model.userprofile.RepositoryUserProfile
import com.privovio.chipkstockholder.model.util.AppSharedPreferences
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.view.chart.YEAR_MONTH_DAY_FORMATTER
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.forum.DiscussBlockAnalyticsRepositoryImpl
import com.privovio.chipkstockholder.view.web.analytics.forum.ForumAppEventLogger
import com.privovio.chipkstockholder.view.web.analytics.forum.MarketForumEventLogger
import com.privovio.chipkstockholder.view.web.analytics.forum.NewsForumEventLogger
import com.privovio.chipkstockholder.view.web.analytics.forum.StockDetailForumEventLogger
import com.privovio.cunstomgroup.di.CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.group.ICustomGroupApi
import com.privovio.cunstomgroup.model.group.ICustomGroupProvider
import com.privovio.cunstomgroup.model.setting.CustomGroupSetting
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.discussblock.model.repository.analytics.DiscussBlockAnalyticsRepository
import com.privovio.discussblock.model.repository.forum.ForumStockTagRepository
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.MemberProfileCache
import com.privovio.remoteconfig_library.model.config.AppConfig
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.ExperimentalCoroutinesApi
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Qualifiers are what let several bindings of the same type coexist: the three logger qualifiers
 * keep three ForumAppEventLogger singletons apart, and a get without the matching qualifier does
 * not return any of them.
 */
val APP_GSON_NAMED = named("app_gson_name")
val APP_STOCK_DETAIL_EVENT_LOGGER_NAMED = named("app_stock_detail_event_logger")
val APP_NEWS_FORUM_EVENT_LOGGER_NAMED = named("app_news_forum_event_logger")
val APP_MARKET_FORUM_EVENT_LOGGER_NAMED = named("app_market_forum_event_logger")

val appModelModule = module {
    //region cache
    single<Gson>(APP_GSON_NAMED) {
        // setLenient accepts loosely formed JSON that strict parsing rejects, serializeNulls
        // writes null fields as explicit nulls instead of dropping them, and
        // serializeSpecialFloatingPointValues lets NaN and Infinity be written instead of making
        // Gson throw.
        GsonBuilder()
            .setLenient()
            .serializeNulls()
            .serializeSpecialFloatingPointValues()
            .create()
    }
    //endregion

    //region 自選股
    single<KeyNameRepository>(CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY) {
        // The unqualified get<Gson>() resolves the default Gson binding, not the APP_GSON_NAMED
        // one above; consumers must ask for this repository with the
        // CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY qualifier.
        KeyNameRepositoryImpl(get<Gson>(), get<RealTimeAfterMarketWeb>())
    }

    factory<CustomGroupSetting> {
        CustomGroupSettingImpl()
    }

    // Being a single, the provider keeps the ICustomGroupApi and CustomGroupSetting created at its
    // first resolution; because both of those are factories, other callers resolving them get
    // separate instances, not the ones held here.
    single<ICustomGroupProvider> {
        CustomGroupProvider(
            iCustomGroupApi = get<ICustomGroupApi>(),
            customGroupSetting = get<CustomGroupSetting>()
        )
    }

    factory<ICustomGroupApi> {
        CustomGroupApi(get<CustomGroup2Web>())
    }
    //endregion

    //region 玩股網
    factory<DtnoRepository> {
        // cacheTimeCalculator and nowTimeGenerator both call CalendarUtil.getTaiwanTime() on each
        // invocation, and all four date-format lambdas return the same YEAR_MONTH_DAY_FORMATTER,
        // so changing one date layout means replacing only its own lambda.
        DtnoRepositoryImpl(
            gson = get(APP_GSON_NAMED),
            cacheDatabase = get<CacheDatabase>(),
            cacheTimeCalculator = CacheTimeCalculator {
                // CacheTimeCalculator is built from a lambda, so it yields a fresh Taiwan time
                // every time the repository computes a cache time.
                CalendarUtil.getTaiwanTime()
            },
            nowTimeGenerator = {
                CalendarUtil.getTaiwanTime()
            },
            stockHolderDateStringFormat = {
                YEAR_MONTH_DAY_FORMATTER
            }, stockLegalPersonTradeDateStringFormat = {
                YEAR_MONTH_DAY_FORMATTER
            }, taiexHistoryDateStringFormat = {
                YEAR_MONTH_DAY_FORMATTER
            },
            voucherDateStringFormat = {
                YEAR_MONTH_DAY_FORMATTER
            },
            realTimeAfterMarketWeb = get<RealTimeAfterMarketWeb>()
        )
    }
    //endregion 玩股網

    //region 資訊中心
    factory<NewsRepository> {
        // memberPk is read from MemberProfileCache once, when this factory runs; a NewsRepository
        // already held by a caller keeps the key it was built with even if the member later
        // changes.
        NewsRepositoryImpl(
            memberPk = get<MemberProfileCache>().data.memberPk,
            mobileOceanWeb = get<MobileOceanWeb>(),
            commonWeb = get<CommonWeb>(),
            database = get<CacheDatabase>(),
            nowTimeGenerator = {
                CalendarUtil.getTaiwanTime()
            },
            manager = get<GlobalBackend2Manager>()
        )
    }
    //endregion

    //region 入口網
    factory<PortalRepository> {
        // The untyped get() for portalWeb resolves whatever binding matches the constructor
        // parameter's declared type.
        PortalRepositoryImpl(
            portalWeb = get(),
            cacheDatabase = get<CacheDatabase>(),
            cacheTimeCalculator = CacheTimeCalculator {
                CalendarUtil.getTaiwanTime()
            },
            nowTimeGenerator = {
                CalendarUtil.getTaiwanTime()
            }
        )
    }
    //endregion

    //region 玩家資料
    factory<RepositoryUserProfile> {
        // The profile fields and login preferences are copied into RepositoryUserProfile at
        // resolution time, so callers must resolve again to see a changed nickname, avatar or
        // login type.
        val memberProfile = get<MemberProfileCache>().data
        val loginSharedPreferenceManager = get<LoginLibrarySharedPreferenceManager>()
        RepositoryUserProfile(
            name = memberProfile.nickName,
            avatarImage = memberProfile.headImagePath,
            showAccount = loginSharedPreferenceManager.showAccount,
            channelId = memberProfile.channelId,
            isFirstUse = loginSharedPreferenceManager.isLastTimeIsFirstUseApp,
            registerTime = memberProfile.registerTime,
            isGuest = when (loginSharedPreferenceManager.nowLoginType) {
                // DEFAULT, AUTO_GUEST and GUEST count as guests; every other LoginType, including
                // any added to the enum later, falls into else and yields false.
                LoginType.DEFAULT, LoginType.AUTO_GUEST, LoginType.GUEST -> true
                else -> false
            }
        )
    }
    //endregion

    //region 送出意見聯絡表單
    factory<EnvironmentInfo> {
        // Rebuilt on each resolution, but the Build values it reads come from the running device.
        provideEnvironmentInfo()
    }
//endregion

    //region INCITE補充資訊
    single<AdditionalInformationRevisitService> {
        // As a single, the service fixes chipKServerTemplate at first resolution, so later changes
        // to that preference do not reach it. Retrofit rejects a base URL that does not end in a
        // slash, and the client allows COMPATIBLE_TLS and CLEARTEXT connections with 30-second
        // connect, read, write and whole-call timeouts. It decodes with BACKEND2_GSON, not
        // APP_GSON_NAMED.
        provideRetrofit(get(BACKEND2_GSON), get<AppPreferences>().chipKServerTemplate)
            .create(AdditionalInformationRevisitService::class.java)
    }
    //endregion

    //region pageHandler
    factory<PageHandler> {
        val appConfig = get<AppConfig>()
        PageHandler(appConfig = appConfig)
    }
    //endregion

    /** 開屏公告 */
    factory<AnnouncementDataManager> {
        // FirebaseRemoteConfig.getInstance() returns the default Firebase app's config, so
        // announcement data shares remote-config values with InAppReviewRepositoryImpl.
        AnnouncementDataManager(get<AppSharedPreferences>(), FirebaseRemoteConfig.getInstance())
    }

    /** The analytics logger that ext.analytics() resolves (Firebase and Facebook events) */
    @OptIn(ExperimentalCoroutinesApi::class)
    factory<com.privovio.chipkstockholder.model.analytics.AnalyticsLogger> {
        // The fully qualified type keeps this binding apart from the imported
        // view.web.analytics.AnalyticsLogger, whose simple name would otherwise collide.
        AnalyticsLoggerImpl(
            FirebaseAnalytics.getInstance(androidContext()),
            AppEventsLogger.newLogger(androidContext())
        )
    }

    /** AnalyticsLogger */
    factory<AnalyticsLogger> {
        // Each resolution creates a new AnalyticsLogger, built from androidContext() inside this
        // definition.
        AnalyticsLogger(FirebaseAnalytics.getInstance(androidContext()))
    }

    /** 玩股個股專屬討論版分析事件 */
    single<ForumAppEventLogger>(
        qualifier = APP_STOCK_DETAIL_EVENT_LOGGER_NAMED,
    ) {
        // parametersOf(androidContext()) hands the context as an injection parameter, while the
        // AnalyticsLogger factory builds its FirebaseAnalytics from androidContext() itself.
        val analyticsLogger =
            get<AnalyticsLogger> { parametersOf(androidContext()) }
        // Being a single, this logger and the AnalyticsLogger it wraps live for the lifetime of
        // the Koin container.
        StockDetailForumEventLogger(analyticsLogger)
    }

    /** 資訊中心討論版分析事件 */
    single<ForumAppEventLogger>(
        qualifier = APP_NEWS_FORUM_EVENT_LOGGER_NAMED,
    ) {
        val analyticsLogger =
            get<AnalyticsLogger> { parametersOf(androidContext()) }
        NewsForumEventLogger(analyticsLogger)
    }

    single<ForumAppEventLogger>(
        qualifier = APP_MARKET_FORUM_EVENT_LOGGER_NAMED,
    ) {
        val analyticsLogger =
            get<AnalyticsLogger> { parametersOf(androidContext()) }
        MarketForumEventLogger(analyticsLogger)
    }

    // Each qualifier here must be the same object used in the matching single definition; a
    // missing or mismatched qualifier makes Koin fail resolution instead of substituting another
    // logger.
    single<DiscussBlockAnalyticsRepository> {
        val memberProfileCache = get<MemberProfileCache>()
        val stockDetailEventLogger =
            get<ForumAppEventLogger>(qualifier = APP_STOCK_DETAIL_EVENT_LOGGER_NAMED)
        val newsForumEventLogger =
            get<ForumAppEventLogger>(qualifier = APP_NEWS_FORUM_EVENT_LOGGER_NAMED)
        val marketForumEventLogger =
            get<ForumAppEventLogger>(qualifier = APP_MARKET_FORUM_EVENT_LOGGER_NAMED)
        DiscussBlockAnalyticsRepositoryImpl(
            memberProfileCache = memberProfileCache,
            singleStockLogger = stockDetailEventLogger,
            newsForumLogger = newsForumEventLogger,
            marketForumLogger = marketForumEventLogger
        )
    }

    /** InAppReview */
    single<InAppReviewRepository> {
        // The repository receives its own AnalyticsLogger, the shared CacheDatabase and the
        // default FirebaseRemoteConfig, and keeps them because it is a single.
        val analyticsLogger =
            get<AnalyticsLogger> { parametersOf(androidContext()) }
        InAppReviewRepositoryImpl(
            analyticsLogger,
            get<CacheDatabase>(),
            FirebaseRemoteConfig.getInstance()
        )
    }

    /** Forum stock tag */
    single<ForumStockTagRepository> {
        ForumStockTagRepositoryImpl()
    }
}

/**
 * The arguments are positional, so their order must match the EnvironmentInfo constructor; the
 * first two are constants passed as written, and the last three come from the device's Build
 * fields.
 */
private fun provideEnvironmentInfo(): EnvironmentInfo {
    return EnvironmentInfo(
        "2.4.0",
        28,
        Build.VERSION.RELEASE,
        Build.VERSION.SDK_INT,
        Build.MODEL,
    )
}

/**
 * 初始化retrofit
 */
private fun provideRetrofit(
    gson: Gson,
    baseUrl: String,
): Retrofit =
    Retrofit.Builder()
        // The app's server URL preference (AppPreferences.chipKServerTemplate), not a fixed host.
        .baseUrl(baseUrl)
        .client(provideOkHttpClient())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

/**
 * 初始化okHttpClient
 */
private fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .connectionSpecs(
        listOf(
            ConnectionSpec.COMPATIBLE_TLS,
            ConnectionSpec.CLEARTEXT
        )
    )
    .connectTimeout(30, TimeUnit.SECONDS)
    .callTimeout(30, TimeUnit.SECONDS)
    .readTimeout(30, TimeUnit.SECONDS)
    .writeTimeout(30, TimeUnit.SECONDS)
    .build()
