/*
 * Sets up the app process at startup. It first starts the Koin dependency container with the
 * backend service, login, custom-group, discuss-block and app modules. It then initializes
 * analytics and forwards login-library events to the app's analytics logger. After that it
 * installs RxJava error handlers, registers activity lifecycle callbacks and activates the
 * Facebook app-events SDK. Koin starts first, so every later step and every activity can look up
 * its definitions. All of this runs once in onCreate, on the main thread.
 */
package com.privovio.chipkstockholder

import android.app.Application
import app.shared.di.DiscussBlockUseCaseConfig
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.android_analytics.FlurryInitParam
import com.privovio.backend2.additioninformationrevisit.di.additionalInformationRevisitServiceModule
import com.privovio.backend2.base.di.backendBaseModule
import com.privovio.backend2.billing.di.billingServiceModule
import com.privovio.backend2.cellphone.di.cellphoneServiceModule
import com.privovio.backend2.common.di.commonServiceModule
import com.privovio.backend2.customgroup.di.customGroupServiceModule
import com.privovio.backend2.identityprovider.di.identityProviderServiceModule
import com.privovio.backend2.mobileocean.di.mobileOceanServiceModule
import com.privovio.backend2.notification.di.notificationServiceModule
import com.privovio.backend2.ocean.di.oceanServiceModule
import com.privovio.backend2.portal.di.portalServiceModule
import com.privovio.backend2.realtimeaftermarket.di.realtimeAfterMarketServiceModule
import com.privovio.chipkstockholder.di.appDatabaseModule
import com.privovio.chipkstockholder.di.appModelModule
import com.privovio.chipkstockholder.di.appSharedPreferencesModule
import com.privovio.chipkstockholder.di.appUseCaseModule
import com.privovio.chipkstockholder.di.appViewModelModule
import com.privovio.chipkstockholder.di.remoteConfigModule
import com.privovio.chipkstockholder.ext.analytics
import com.privovio.chipkstockholder.ext.toAppEvent
import com.privovio.chipkstockholder.model.analytics.AnalyticsLogger
import com.privovio.cunstomgroup.di.customGroupBaseModule
import com.privovio.cunstomgroup.di.customGroupDatabaseModule
import com.privovio.cunstomgroup.di.customGroupModelModule
import com.privovio.cunstomgroup.di.customGroupViewModelModules
import com.privovio.discussblock.di.discussBlockModelModule
import com.privovio.discussblock.di.getDiscussBlockRepositoryModule
import com.privovio.discussblock.di.discussBlockSharedPreferencesModule
import com.privovio.discussblock.di.getDiscussBlockUseCaseModule
import com.privovio.discussblock.di.discussBlockViewModelModule
import com.privovio.loginlibrary.di.loginServiceModule
import com.privovio.loginlibrary.di.loginSharedPreferencesModule
import com.privovio.loginlibrary.di.memberProfileCacheModule
import com.privovio.loginlibrary.di.visitBindRepositoryModule
import com.privovio.loginlibrary.di.visitBindViewModelModule
import com.privovio.loginlibrary.module.log.LoginEvent
import com.privovio.loginlibrary.module.log.LoginEventListener
import com.privovio.loginlibrary.module.variable.event.chinese.LoginChineseEvent
import com.privovio.loginlibrary.util.LoginHelper
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinComponent
import org.koin.core.context.startKoin
import unnamed.ChannelTypeProvider
import unnamed.DiscussBlockUseCaseProvider

class ChipkStockHolderApplication : Application() {

    /**
     * These opt-in markers let the body use declarations that require the experimental coroutine
     * and Flow APIs.
     */
    @ExperimentalCoroutinesApi
    @FlowPreview
    override fun onCreate() {
        super.onCreate()
        // startKoin may run only once per process, and Application.onCreate runs once per process,
        // so the container is set up here before any activity asks for a dependency.
        startKoin {
            androidContext(this@ChipkStockHolderApplication)
            // Two discuss-block modules are built by functions that take provider objects, and the
            // rest are ready-made module values. A definition in any module in this one list can
            // be resolved from anywhere in the app.
            modules(
                listOf(
                    backendBaseModule,
                    identityProviderServiceModule,
                    loginServiceModule,
                    loginSharedPreferencesModule,
                    oceanServiceModule,
                    commonServiceModule,
                    portalServiceModule,
                    memberProfileCacheModule,
                    visitBindRepositoryModule,
                    visitBindViewModelModule,
                    cellphoneServiceModule,
                    customGroupBaseModule,
                    customGroupModelModule,
                    customGroupDatabaseModule,
                    customGroupServiceModule,
                    mobileOceanServiceModule,
                    notificationServiceModule,
                    billingServiceModule,
                    realtimeAfterMarketServiceModule,
                    customGroupViewModelModules,
                    additionalInformationRevisitServiceModule,
                    discussBlockModelModule,
                    getDiscussBlockRepositoryModule(ChannelTypeProvider),
                    getDiscussBlockUseCaseModule(DiscussBlockUseCaseConfig, DiscussBlockUseCaseProvider),
                    discussBlockViewModelModule,
                    discussBlockSharedPreferencesModule,
                    remoteConfigModule,
                    appViewModelModule,
                    appSharedPreferencesModule,
                    appModelModule,
                    appUseCaseModule,
                    appDatabaseModule
                )
            )
        }
        // Analytics starts after Koin, with a Flurry parameter object built from its defaults.
        AnalyticAdapter.init(this@ChipkStockHolderApplication, FlurryInitParam(), false)
        registerLoginEvent()

        // Errors that reach the global Rx handlers are ignored
        val rxErrorHandler: (Throwable) -> Unit = { }
        // RxJava 2 and RxJava 3 keep separate plugin classes, so the same no-op handler is
        // installed in each. Without a handler, RxJava passes undeliverable errors to the thread's
        // uncaught-exception handler, which ends the app.
        RxJavaPlugins.setErrorHandler(rxErrorHandler)
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(rxErrorHandler)

        // One callback object receives the lifecycle events of every activity in the process for
        // as long as the process lives.
        registerActivityLifecycleCallbacks(AppActivityLifecycleCallbacks())

        // Facebook SDK debug logging stays off, and activateApp then records an app-activation
        // event for this application.
        FacebookSdk.setIsDebugEnabled(false)
        AppEventsLogger.activateApp(this@ChipkStockHolderApplication)
    }

    /**
     * Hands the login library a listener that maps each login event to the app's event type and
     * logs it with the app's analytics logger.
     */
    private fun registerLoginEvent() {
        // The listener object also implements KoinComponent, which gives it access to the Koin
        // container started in onCreate.
        LoginHelper.registerEventListener(object : LoginEventListener, KoinComponent {
            private val analyticsLogger: AnalyticsLogger by analytics()

            // Each login event is converted with toAppEvent before logging, so the analytics
            // logger receives the app's own event type.
            override fun onLogEvent(event: LoginEvent) {
                analyticsLogger.logEvent(event.toAppEvent())
            }

            override fun onLogChinese(event: LoginChineseEvent) {

            }
        })
    }
}
