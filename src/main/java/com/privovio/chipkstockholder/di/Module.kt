/*
 * Registers the app's shared objects as Koin singletons: the backend manager, the OkHttp client
 * with its token and trace handling, Gson and its parser, a web socket config helper, debug
 * settings and an app-wide coroutine scope. Each `single` is built lazily on its first `get()` and
 * then reused. The OkHttp client pulls in `AccessTokenAuthenticator` and
 * `CmoneyApiTraceInterceptor`, and `AccessTokenUseCase` uses the `CoroutineScope` declared at the
 * end. `BackendSetting`, `JwtSetting` and `AppPreferences` are not declared here, so another
 * loaded module has to supply them or resolution fails.
 */
package com.privovio.chipkstockholder.di

import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.base.model.setting.Platform
import com.privovio.backend2.base.model.setting.backend.BackendSetting
import com.privovio.backend2.base.model.setting.jwt.JwtSetting
import com.privovio.backend2.base.model.typeadapter.ULongTypeAdapter
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.chipkstockholder.flavor.BuildBehavior
import com.privovio.chipkstockholder.stuff.ChipKLiteConfig
import com.privovio.chipkstockholder.stuff.GsonParser
import com.privovio.chipkstockholder.stuff.JsonParser
import com.privovio.chipkstockholder.stuff.interceptor.AccessTokenAuthenticator
import com.privovio.chipkstockholder.stuff.interceptor.AccessTokenUseCase
import com.privovio.chipkstockholder.stuff.interceptor.CmoneyApiTraceInterceptor
import com.privovio.chipkstockholder.stuff.interceptor.TraceInterceptor
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.utils.logD
import com.privovio.chipkstockholder.view.login.DebugSetting
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.AdditionalInformationSupport
import com.privovio.publicfeature.additionalinformation.common.confighelper.WebStockConfigHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * 獲取 WebSocket STOCK TICK-Target
 */
val WebSocketTargetStockTick: StringQualifier = named("webSocketTargetStockTick")

/**
 * App模組
 */
val chipKStockHolderCoreModule
    get() = module {
        //後台manager
        single<GlobalBackend2Manager> {
            // Built once, so the domain read from preferences inside `createBackendManager` stays
            // fixed for this instance's lifetime.
            createBackendManager(
                backendSetting = get(),
                jwtSetting = get(),
                appPreferences = get()
            )
        }
        //okHttp
        single<OkHttpClient> {
            // 60 seconds becomes 60000 ms, which is used for both the connect and read timeouts.
            createOkHttpClient(
                timeout = TimeUnit.SECONDS.toMillis(60),
                accessTokenAuthenticator = get(),
                traceInterceptor = TraceInterceptor(),
                cmoneyApiTraceInterceptor = get()
            )
        }
        //gson
        single<Gson> { createGson() }

        single<JsonParser> {
            createJsonParser(gson = get())
        }

        /**
         * web socket helper
         */
        single<AdditionalInformationConfigHelper> {
            createWebSocketConfigHelper()
        }
        single<DebugSetting> {
            DebugSetting(context = androidContext())
        }
        single<AccessTokenUseCase> {
            // Identity provider lookup is a lambda, so it runs at call time and yields null
            // instead of throwing when no `IdentityProviderWeb` definition is loaded.
            AccessTokenUseCase(
                identityWebProvider = { getOrNull<IdentityProviderWeb>() },
                backend2Manager = get(),
                scope = get()
            )
        }
        single<AccessTokenAuthenticator> {
            // Koin resolves each positional `get()` from the constructor's parameter type.
            AccessTokenAuthenticator(
                get(),
                get()
            )
        }

        single<CmoneyApiTraceInterceptor> {
            CmoneyApiTraceInterceptor(
                get(),
                get()
            )
        }


        /**
         * App 外部的 scope
         */
        single<CoroutineScope> {
            // One scope for the whole container, shared by everyone that asks for
            // `CoroutineScope`.
            createExternalCoroutineScope()
        }
    }

private fun createWebSocketConfigHelper(): AdditionalInformationConfigHelper {
    return AdditionalInformationSupport
        .helperBuilder(WebStockConfigHelper::class.java)
        .build()
}

private fun createJsonParser(gson: Gson): JsonParser {
    return GsonParser(gson)
}

private fun createOkHttpClient(
    timeout: Long,
    accessTokenAuthenticator: AccessTokenAuthenticator,
    traceInterceptor: TraceInterceptor,
    cmoneyApiTraceInterceptor: CmoneyApiTraceInterceptor
): OkHttpClient = OkHttpClient.Builder().run {
    // Permits both TLS and plain HTTP connections.
    connectionSpecs(listOf(ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
    // OkHttp calls the authenticator when a response asks for credentials (HTTP 401).
    authenticator(accessTokenAuthenticator)
    // Application interceptors run in the order added, so this one runs before any flavor
    // interceptors.
    addInterceptor(cmoneyApiTraceInterceptor)
    BuildBehavior.getInterceptors().forEach {
        addInterceptor(it)
    }
    BuildBehavior.getNetworkInterceptors().forEach {
        addNetworkInterceptor(it)
    }
    // Added after the flavor network interceptors, so it sees the request after they change it.
    addNetworkInterceptor(traceInterceptor)
    // `also` returns the same builder, so `build()` gets both timeouts. Write and call timeouts
    // stay at OkHttp defaults.
    connectTimeout(
        timeout, TimeUnit.MILLISECONDS
    ).also { builder ->
        builder.readTimeout(
            timeout, TimeUnit.MILLISECONDS
        )
    }.build()
}

private fun createGson(): Gson {
    // Writes null fields and accepts lenient JSON. It writes NaN and Infinity instead of throwing.
    // Maps with object keys are written as arrays of pairs. `ULong` gets its own adapter.
    return GsonBuilder().serializeNulls().setLenient()
        .serializeSpecialFloatingPointValues()
        .enableComplexMapKeySerialization()
        .registerTypeAdapter(
            ULong::class.java, ULongTypeAdapter()
        ).create()
}

/**
 * 創建外部Scope
 */
private fun createExternalCoroutineScope(): CoroutineScope {
    // Logs exceptions that reach this scope's root, such as failures from `launch`, instead of
    // passing them on.
    val handler = CoroutineExceptionHandler { _, exception ->
        logD("externalScope", exception)
    }
    // `SupervisorJob` keeps one failed child from cancelling its siblings or the scope. Work
    // starts on the main thread.
    return CoroutineScope(SupervisorJob() + Dispatchers.Main + handler)
}

/**
 * 依據金鑰與網域，組建後台manager
 */
private fun createBackendManager(
    backendSetting: BackendSetting,
    jwtSetting: JwtSetting,
    appPreferences: AppPreferences
): GlobalBackend2Manager {
    // The domain comes from preferences, while the app id, client id and platform are fixed
    // values.
    return GlobalBackend2Manager
        .Builder(backendSetting, jwtSetting)
        .apply {
            //後台網域
            setGlobalDomainUrl(appPreferences.chipKServerTemplate)
            //應用程式id
            setAppId(ChipKLiteConfig.APP_ID)
            //用戶端id
            setClientId("cmmajorshareholder")
            //平台別
            setPlatform(Platform.Android)
        }
        .build()
}
