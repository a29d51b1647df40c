/*
 * Declares the app's use-case bindings as a Koin module block: a user-scoped set added through the
 * scope declaration, singletons built once from the application context, and factories that build
 * a new object on each lookup. The block is a Module extension lambda, and appUseCaseModule
 * applies it to a new module.
 */
package com.privovio.chipkstockholder.di

import android.content.Context
import com.privovio.chipkstockholder.model.dynamiclink.DynamicLinkUseCase
import com.privovio.chipkstockholder.model.dynamiclink.DynamicLinkUseCaseImpl
import com.privovio.chipkstockholder.model.notification.NotificationUseCase
import com.privovio.chipkstockholder.model.util.ChipkDynamicLinkBuilderImpl
import com.privovio.chipkstockholder.model.util.DynamicLinkBuilder
import com.privovio.chipkstockholder.model.util.ImageTopCircleOutlineProvider
import com.privovio.chipkstockholder.repositoryusecase.remoteconfiglabel.get.GetRemoteConfigLabelUseCase
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.publicfeature.marquee.MarqueeAnnouncementUseCase
import com.privovio.publicfeature.marquee.MarqueeAnnouncementUseCaseImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

internal val AppUseCaseModuleBlock: Module.() -> Unit = {
    scope(USER_SCOPE_QUALIFIER, AppUseCaseScope)
    single<NotificationUseCase>(
        definition = NotificationUseCaseDefinition
    )
    factory<DynamicLinkUseCase> { (context: Context) ->
        // The logger is resolved with the caller's context and this scope as parameters
        val webAnalyticsLogger: AnalyticsLogger = get { parametersOf(context, this) }
        // A new use case is built on each lookup around the logger resolved above. The lookup must
        // pass a Context through parametersOf, because the factory destructures its first
        // parameter as one.
        DynamicLinkUseCaseImpl(webAnalyticsLogger)
    }
    single<DynamicLinkBuilder> { ChipkDynamicLinkBuilderImpl(androidContext()) }
    single<ImageTopCircleOutlineProvider> {
        // As a singleton, every injection shares one provider, built from the application context
        // rather than an activity context.
        ImageTopCircleOutlineProvider(androidContext())
    }
    single<MarqueeAnnouncementUseCase> { MarqueeAnnouncementUseCaseImpl() }
    factory { GetRemoteConfigLabelUseCase(commonUseWeb = get()) }
}

/**
 * The user-scope use cases and the app-wide use cases of [AppUseCaseModuleBlock], as one module.
 */
val appUseCaseModule: Module = module(moduleDeclaration = AppUseCaseModuleBlock)
