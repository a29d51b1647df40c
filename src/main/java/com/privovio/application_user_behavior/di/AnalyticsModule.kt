/*
 * Builds the Koin definitions of the user behavior analytics, each as an object of type (Scope,
 * ParametersHolder) -> T, which matches Koin's definition shape so the object can stand where a
 * definition lambda is expected. The upload trigger is made with a threshold of 20 stored events
 * and a callback that enqueues the upload work. Storage comes from the Koin Android context: a
 * private preferences file and the database instance.
 */
package com.privovio.application_user_behavior.di

import android.content.Context
import com.google.gson.Gson
import com.privovio.data_user_behavior.datasource.UserBehaviorSharedPreference
import com.privovio.data_user_behavior.datasource.db.UserBehaviorDatabase
import com.privovio.data_user_behavior.workermanager.UploadAnalyticsFactory
import com.privovio.domain_user_behavior.uploadtrigger.UploadAnalyticsManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

/** The Gson the analytics storage uses (declared first: the module below reads it when it is built). */
val ANALYTICS_GSON = named("ANALYTICS_GSON")

/**
 * The user behavior analytics: storage, repositories, use cases and the upload trigger.
 */
val analyticsModule = module {
    // The definitions are registered through AnalyticsModuleDefinition, which gets this module as
    // its receiver.
    AnalyticsModuleDefinition(this)
}

/** Stored events that start an upload. */
private const val UPLOAD_EVENT_COUNT = 20

/**
 * Each invoke returns a new Gson with default settings.
 */
internal object GsonDefinition : (Scope, ParametersHolder) -> Gson {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Gson = Gson()
}

internal object UploadAnalyticsManagerDefinition : (Scope, ParametersHolder) -> UploadAnalyticsManager {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UploadAnalyticsManager {
        val context = scope.androidContext()
        // The callback keeps the context that was resolved once above, and it enqueues the upload
        // again on every run.
        return UploadAnalyticsManager(countThreshold = UPLOAD_EVENT_COUNT) {
            UploadAnalyticsFactory.enqueue(context)
        }
    }
}

internal object UserBehaviorSharedPreferenceDefinition : (Scope, ParametersHolder) -> UserBehaviorSharedPreference {
    /**
     * The preferences file is named by UserBehaviorSharedPreference.TAG, so the same file is
     * reopened as long as TAG stays the same.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserBehaviorSharedPreference =
        UserBehaviorSharedPreference(
            scope.androidContext().getSharedPreferences(UserBehaviorSharedPreference.TAG, Context.MODE_PRIVATE)
        )
}

internal object UserBehaviorDatabaseDefinition : (Scope, ParametersHolder) -> UserBehaviorDatabase {
    /**
     * The Koin Android context is passed to UserBehaviorDatabase.getInstance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserBehaviorDatabase =
        UserBehaviorDatabase.getInstance(scope.androidContext())
}
