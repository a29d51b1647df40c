package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.util.AppSharedPreferences
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

internal val appSharedPreferencesModule: Module
    get() = module {
        // One AppPreferences per container, built on the application context rather than an
        // activity.
        single {
            AppPreferences(
                context = androidApplication()
            )
        }
        // The app's own settings (launch announcement, first use), injected by screens and the
        // announcement data manager.
        single {
            AppSharedPreferences(androidApplication())
        }
    }
