/*
 * Builds the Koin module for the discussion block's data layer: a User made from the backend
 * manager's current identity and app id, and one disk cache in the app cache directory that
 * serializes with its own Gson, reached through a private qualifier.
 */
@file:JvmName("DiscussBlockModelModuleKt")

package com.privovio.discussblock.di

import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.discussblock.model.vo.DiskCache
import com.privovio.discussblock.model.vo.DiskCacheImpl
import com.privovio.discussblock.model.vo.User
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val DISCUSS_BLOCK_GSON_NAMED = named("discuss_block_gson")

/**
 * The module the Application loads: [getDiscussBlockModelModule].
 */
@get:JvmName("discussBlockModelModule")
val discussBlockModelModule: Module
    get() = getDiscussBlockModelModule()

/**
 * Every read of discussBlockModelModule calls this function and builds a new Module.
 */
fun getDiscussBlockModelModule(): Module {
    return module {
        // This is a factory, so each lookup builds a new User from the manager's current token and
        // app id.
        factory {
            val manager = get<GlobalBackend2Manager>()
            val identityToken = manager.identityToken
            val appId = manager.appId
            User(
                identityToken.memberGuid,
                appId
            )
        }
        single {
            androidContext().cacheDir.provideDiskCache(
                1,
                get(DISCUSS_BLOCK_GSON_NAMED)
            )
        }
        // Lenient Gson that writes nulls and writes NaN or infinite numbers instead of throwing.
        single<Gson>(DISCUSS_BLOCK_GSON_NAMED) {
            GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .serializeNulls()
                .setLenient()
                .create()
        }
    }
}

private fun File.provideDiskCache(
    appVersion: Int,
    gson: Gson
): DiskCache? {
    return DiskCacheImpl.create(this, appVersion, gson)
}
