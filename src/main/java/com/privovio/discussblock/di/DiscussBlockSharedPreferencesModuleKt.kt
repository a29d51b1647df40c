@file:JvmName("DiscussBlockSharedPreferencesModuleKt")

package com.privovio.discussblock.di

import com.privovio.discussblock.utils.MemberPermissionSharedPreferences
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

fun getDiscussBlockSharedPreferencesModule(): Module = module {
    // Single, so one instance per Koin context, built with the application rather than an activity
    // context.
    single {
        MemberPermissionSharedPreferences(
            application = androidApplication()
        )
    }
}
