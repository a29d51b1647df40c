package com.privovio.backend2.base.di

import com.privovio.backend2.base.model.interceptor.DomainInterceptor
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.base.model.setting.DefaultSetting
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.base.model.setting.backend.BackendSetting
import com.privovio.backend2.base.model.setting.jwt.JwtSetting
import com.privovio.backend2.base.model.typeadapter.ULongTypeAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The backend client's [Setting]. */
val BACKEND2_SETTING: StringQualifier = named("backend2_setting")

/** The Gson the backend client parses answers with. */
val BACKEND2_GSON: StringQualifier = named("backend2_gson")

/** The Retrofit every backend service is created from; calls go to the setting's domain. */
val BACKEND2_RETROFIT: StringQualifier = named("backend2_retrofit")

/** The OkHttpClient under [BACKEND2_RETROFIT]. */
val BACKEND2_OKHTTP: StringQualifier = named("backend2_okhttp")

/**
 * Base URL Retrofit is built with while the setting holds no domain yet; [DomainInterceptor] puts
 * the setting's domain in its place on every call.
 */
const val UNSET_DOMAIN_BASE_URL = "http://localhost/"

/**
 * The setting, Gson and Retrofit the backend services share. The app may bind its own [Setting]
 * under [BACKEND2_SETTING] (a later module overrides this one); [BackendSetting], [JwtSetting] and
 * the app's [GlobalBackend2Manager] read and write through it.
 */
val backendBaseModule = module {
    single<Setting>(BACKEND2_SETTING) { DefaultSetting() }
    single<BackendSetting> { BackendSetting(get(BACKEND2_SETTING)) }
    single<JwtSetting> { JwtSetting(get(BACKEND2_SETTING)) }
    single<Gson>(BACKEND2_GSON) { createBackend2Gson() }
    single<OkHttpClient>(BACKEND2_OKHTTP) {
        // The app's client (authenticator, trace headers) when it binds one.
        val builder = getOrNull<OkHttpClient>()?.newBuilder() ?: OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
        builder.addInterceptor(DomainInterceptor(get(BACKEND2_SETTING))).build()
    }
    single<Retrofit>(BACKEND2_RETROFIT) {
        createBackend2Retrofit(get(BACKEND2_SETTING), get(BACKEND2_OKHTTP), get(BACKEND2_GSON))
    }
}

fun createBackend2Gson(): Gson = GsonBuilder()
    .serializeSpecialFloatingPointValues()
    .registerTypeAdapter(ULong::class.java, ULongTypeAdapter())
    .create()

/**
 * A Retrofit over [okHttpClient] whose base URL is the setting's domain (or a placeholder when it is
 * not set); the client should carry a [DomainInterceptor] so later domain changes apply.
 */
fun createBackend2Retrofit(setting: Setting, okHttpClient: OkHttpClient, gson: Gson): Retrofit {
    val domain = setting.domainUrl
    val baseUrl = if (domain.startsWith("http://") || domain.startsWith("https://")) {
        if (domain.endsWith("/")) domain else "$domain/"
    } else {
        UNSET_DOMAIN_BASE_URL
    }
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
}
