/*
 * Binds the remote-config wrapper as a singleton over the default Firebase Remote Config instance,
 * and exposes its appConfig through a factory.
 */
package com.privovio.chipkstockholder.di

import com.privovio.remoteconfig_library.IRemoteConfig
import com.privovio.remoteconfig_library.RemoteConfigImpl
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Because this is a getter, each read builds a new Module object.
 */
val remoteConfigModule: Module
    get() = module {
        single<IRemoteConfig> {
            RemoteConfigImpl(
                context = androidApplication(),
                remoteConfig = FirebaseRemoteConfig.getInstance()
            )
        }

        // Reads appConfig again on each lookup.
        factory {
            get<IRemoteConfig>().appConfig
        }
    }
