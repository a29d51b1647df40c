/*
 * Registers a Koin module with one MemberPermissionSharedPreferences, built on the Application
 * that Koin was started with.
 */
@file:JvmName("DiscussBlockSharedPreferencesModuleKt")

package com.privovio.discussblock.di

import com.privovio.discussblock.utils.MemberPermissionSharedPreferences
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The module the Application loads: [getDiscussBlockSharedPreferencesModule].
 */
@get:JvmName("discussBlockSharedPreferencesModule")
val discussBlockSharedPreferencesModule: Module
    get() = getDiscussBlockSharedPreferencesModule()

fun getDiscussBlockSharedPreferencesModule(): Module = module {
    // Because this is a single, every injection shares this one instance.
    single {
        MemberPermissionSharedPreferences(
            application = androidApplication()
        )
    }
}
