/*
 * Sets up the whole app process when it starts. It first starts Koin with every dependency module,
 * and extends the discuss-block repository and use case modules inline with this app's own
 * bindings. It then installs process-wide hooks: Facebook app events, RxJava error handling, the
 * Firebase Remote Config fetch interval, a login event listener that forwards to analytics, the
 * log and analytics agents, and activity lifecycle callbacks. Koin must start before the listener
 * is built, because the listener pulls its AnalyticsLogger from the global Koin context as soon as
 * it is constructed.
 */
package com.privovio.chipkstockholder

import android.app.Application
import android.content.Context
import android.util.Log
import com.privovio.accessweb.di.accessWebViewModule
import com.privovio.android_littleschoollibrary.di.littleSchoolModule
import com.privovio.application_user_behavior.AnalyticsAgent
import com.privovio.application_user_behavior.di.analyticsModule
import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chat.di.chatModule
import com.privovio.chipkstockholder.di.additionalInformationModule
import com.privovio.chipkstockholder.di.appDatabaseModule
import com.privovio.chipkstockholder.di.appModelModule
import com.privovio.chipkstockholder.di.appSharedPreferencesModule
import com.privovio.chipkstockholder.di.appUseCaseModule
import com.privovio.chipkstockholder.di.appViewModelModule
import com.privovio.chipkstockholder.di.chipKStockHolderCoreModule
import com.privovio.chipkstockholder.di.remoteConfigModule
import com.privovio.chipkstockholder.ext.toAppEvent
import com.privovio.chipkstockholder.model.apprating.AppRatingUseCaseImpl
import com.privovio.chipkstockholder.model.appvisit.AppVisitRepository
import com.privovio.chipkstockholder.model.appvisit.AppVisitRepositoryImpl
import com.privovio.chipkstockholder.model.appvisit.AppVisitUseCaseImpl
import com.privovio.chipkstockholder.model.dialog.SpeakPermissionNoPassDialogTransitionImpl
import com.privovio.chipkstockholder.model.discussblock.share.ForumShareRepositoryImpl
import com.privovio.chipkstockholder.model.discussblock.webview.WebViewUseCaseImpl
import com.privovio.chipkstockholder.model.sendsuggestion.SendUsSuggestionRepository
import com.privovio.chipkstockholder.model.sendsuggestion.SendUsSuggestionRepositoryImpl
import com.privovio.chipkstockholder.model.sendsuggestion.SendUsSuggestionUseCaseImpl
import com.privovio.chipkstockholder.model.speakpermission.CommonPermissionImpl
import com.privovio.chipkstockholder.model.userprofile.UserProfileRepository
import com.privovio.chipkstockholder.model.userprofile.UserProfileRepositoryImpl
import com.privovio.chipkstockholder.model.userprofile.UserProfileUseCaseImpl
import com.privovio.chipkstockholder.stuff.ChipKLiteConfig
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.community.di.communityModule
import com.privovio.cunstomgroup.di.customGroupBaseModule
import com.privovio.cunstomgroup.di.customGroupDatabaseModule
import com.privovio.cunstomgroup.di.customGroupModelModule
import com.privovio.cunstomgroup.di.customGroupViewModelModules
import com.privovio.data_logdatarecorder.recorder.LogDataRecorder
import com.privovio.discussblock.di.discussBlockModelModule
import com.privovio.discussblock.di.discussBlockSharedPreferencesModule
import com.privovio.discussblock.di.discussBlockViewModelModule
import com.privovio.discussblock.di.getDiscussBlockRepositoryModule
import com.privovio.discussblock.di.getDiscussBlockUseCaseModule
import com.privovio.discussblock.model.repository.forum.share.ForumShareRepository
import com.privovio.discussblock.model.speakpermission.CommonPermission
import com.privovio.discussblock.model.usecase.appvisit.AppVisitUseCase
import com.privovio.discussblock.model.usecase.forum.webview.WebViewUseCase
import com.privovio.discussblock.model.usecase.rating.AppRatingUseCase
import com.privovio.discussblock.model.usecase.suggestion.SendUsSuggestionUseCase
import com.privovio.discussblock.model.usecase.userprofile.UserProfileUseCase
import com.privovio.discussblock.view.dialog.SpeakPermissionNoPassDialogTransition
import com.privovio.domain_logdatarecorder.data.information.Platform
import com.privovio.loginlibrary.di.loginServiceModule
import com.privovio.loginlibrary.di.loginModule
import com.privovio.loginlibrary.di.loginSharedPreferencesModule
import com.privovio.loginlibrary.di.memberProfileCacheModule
import com.privovio.loginlibrary.di.visitBindRepositoryModule
import com.privovio.loginlibrary.di.visitBindViewModelModule
import com.privovio.loginlibrary.module.log.LoginEvent
import com.privovio.loginlibrary.module.log.LoginEventListener
import com.privovio.loginlibrary.module.variable.event.chinese.LoginChineseEvent
import com.privovio.loginlibrary.util.LoginHelper
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.uber.rxdogtag.RxDogTag
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.TimeUnit
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.parameter.parametersOf

/**
 * Android creates this Application subclass once per process and runs onCreate before any
 * activity, service or receiver gets control.
 */
class ChipKLiteApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        // Starts the global Koin context, which every later GlobalContext lookup and get() call
        // depends on; calling startKoin a second time in the same process throws.
        startKoin {
            androidContext(this@ChipKLiteApplication)
            modules(
                backendServicesModule,

                loginServiceModule,
                visitBindRepositoryModule,
                visitBindViewModelModule,
                memberProfileCacheModule,

                customGroupBaseModule,
                customGroupModelModule,
                customGroupDatabaseModule,
                customGroupViewModelModules,

                discussBlockModelModule,
                getDiscussBlockRepositoryModule {
                    //UserProfileRepository
                    factory<UserProfileRepository> {
                        // A factory definition builds a new repository on every request, and
                        // userProfile is resolved from whichever listed module binds its type.
                        UserProfileRepositoryImpl(userProfile = get())
                    }

                    //AppVisitRepository
                    factory<AppVisitRepository> {
                        // Takes no dependencies, so each request simply returns a new empty
                        // instance.
                        AppVisitRepositoryImpl()
                    }

                    //SendUsSuggestionRepository
                    factory<SendUsSuggestionRepository> {
                        // Both arguments are resolved by type from the other registered modules
                        // when the factory runs.
                        SendUsSuggestionRepositoryImpl(
                            mobileOceanWeb = get(),
                            environmentInfo = get()
                        )
                    }

                    // A single definition shares one ForumShareRepositoryImpl for the whole
                    // process, so its AnalyticsLogger is resolved only once, on first use.
                    single<ForumShareRepository> {
                        ForumShareRepositoryImpl(
                            analyticsLogger = get {
                                // Passes the application context as an injection parameter, which
                                // the AnalyticsLogger definition receives when it is created.
                                parametersOf(
                                    androidContext()
                                )
                            }
                        )
                    }
                },
                getDiscussBlockUseCaseModule(addition = {
                    //UserProfileUseCase
                    scoped<UserProfileUseCase> {
                        // Scoped definitions keep one instance for each live scope, so screens
                        // within the same scope share this use case while a new scope gets its
                        // own.
                        UserProfileUseCaseImpl(userProfileRepository = get())
                    }

                    //AppVisitUseCase
                    scoped<AppVisitUseCase> {
                        // Gets AppVisitRepository from the factory above, so each scoped use case
                        // holds its own repository instance.
                        AppVisitUseCaseImpl(appVisitRepository = get())
                    }

                    //AppRatingUseCase
                    scoped<AppRatingUseCase> {
                        // The remote switch flag is fixed to true here rather than read from
                        // config, and userVisitUseCase is resolved by the constructor's declared
                        // parameter type.
                        AppRatingUseCaseImpl(
                            isRemoteSwitchEnable = true,
                            userVisitUseCase = get()
                        )
                    }

                    //SendUsSuggestionUseCase
                    scoped<SendUsSuggestionUseCase> {
                        // Wraps the SendUsSuggestionRepository factory defined in the repository
                        // module above.
                        SendUsSuggestionUseCaseImpl(sendUsSuggestionRepository = get())
                    }

                    //CommonPermission
                    scoped<CommonPermission> {
                        // The BACKEND2_GSON qualifier selects that named Gson binding, and
                        // FirebaseRemoteConfig comes straight from the default-app singleton
                        // rather than from Koin, so the fetch settings applied later in onCreate
                        // reach this same instance.
                        CommonPermissionImpl(
                            gson = get(qualifier = BACKEND2_GSON),
                            userProfile = get(),
                            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance(),
                            memberProfileCache = get(),
                            manager = get()
                        )
                    }

                    scoped<SpeakPermissionNoPassDialogTransition> {
                        // webViewUseCase resolves to the WebViewUseCase single declared in
                        // moduleAddition just below.
                        SpeakPermissionNoPassDialogTransitionImpl(
                            webViewUseCase = get(),
                            appConfig = get()
                        )
                    }
                }, moduleAddition = {
                    single<WebViewUseCase> {
                        // Declared as a single, so every scope that asks for WebViewUseCase shares
                        // this one instance.
                        WebViewUseCaseImpl()
                    }
                }),
                discussBlockViewModelModule,
                discussBlockSharedPreferencesModule,

                accessWebViewModule,

                analyticsModule,

                loginModule,
                loginSharedPreferencesModule,

                //main
                chipKStockHolderCoreModule,

                remoteConfigModule,

                additionalInformationModule,

                appViewModelModule,
                appSharedPreferencesModule,
                appModelModule,
                appUseCaseModule,
                appDatabaseModule,

                littleSchoolModule,
                communityModule,
                chatModule,
            )
        }

        //FbAppEvents
        AppEventsLogger.activateApp(this)

        // Hooks RxJava's subscribe path so that errors reaching the error handler carry the stack
        // trace of where the stream was subscribed; it runs before the app starts creating
        // subscriptions.
        RxDogTag.install()

        //Rxjava
        RxJavaPlugins.setErrorHandler {
            //log and continue
            Log.e("ChipKLiteApplication", "Unhandled RxJava error", it)
        }

        //Remote config
        FirebaseRemoteConfig.getInstance().apply {
            // Builds the fetch settings for the default Remote Config instance used throughout the
            // app.
            val configSettings: FirebaseRemoteConfigSettings =
                FirebaseRemoteConfigSettings.Builder().apply {
                    // One hour equals 3600 seconds; fetch calls made inside that window are served
                    // from the cached values instead of the network.
                    setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(1))
                }.build()

            // The returned Task is not awaited, so onCreate goes on while the settings are applied
            // in the background.
            setConfigSettingsAsync(configSettings)
        }

        //Setup LoginEventListener for app module.
        LoginHelper.registerEventListener(object : LoginEventListener {
            // Resolved by type with no parameters when this object is created, which is why Koin
            // has to be started above first.
            private val analyticsLogger: AnalyticsLogger = GlobalContext.get().get()

            // The body is empty, so every Chinese-variant login event is dropped.
            override fun onLogChinese(event: LoginChineseEvent) {
            }

            override fun onLogEvent(event: LoginEvent) {
                // Each login library event is converted into the app's event type with toAppEvent
                // and then logged through the shared analytics logger.
                analyticsLogger.logEvent(event.toAppEvent())
            }
        })

        // The recorder is initialized with its platform and app id but has enable set to false, so
        // it starts in the disabled state.
        LogDataRecorder.initialization(this) {
            this.enable = false
            // Uses the same APP_ID as the AnalyticsAgent setup below, so records from both agents
            // share one app identifier.
            this.appId = ChipKLiteConfig.APP_ID
            this.platform = Platform.Android
        }

        AnalyticsAgent.initialization(this) {
            // Fully qualified because the imported Platform belongs to the log recorder package,
            // and this agent expects its own Platform type that has the same simple name.
            this.platform = com.privovio.domain_user_behavior.data.information.Platform.Android
            this.appId = ChipKLiteConfig.APP_ID
        }

        //App lifecycle
        registerActivityLifecycleCallbacks(AppActivityLifecycleCallbacks())
    }
}
