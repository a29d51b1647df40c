/*
 * Registers the analytics dependency graph into a Koin Module. It adds four shared singletons (a
 * qualified Gson, the upload manager, the shared-preference store and the database) and factories
 * for three repositories and nine use cases. Each registration hands construction to a matching
 * Definition object, passing along the resolving scope and the parameters holder. Nothing is built
 * here: each lambda runs only when its type is requested, so the order of these entries does not
 * set construction order.
 */
package com.privovio.application_user_behavior.di

import com.privovio.data_user_behavior.datasource.UserBehaviorSharedPreference
import com.privovio.data_user_behavior.datasource.db.UserBehaviorDatabase
import com.privovio.domain_user_behavior.repository.AnalyticsRepository
import com.privovio.domain_user_behavior.repository.ClientInformationRepository
import com.privovio.domain_user_behavior.repository.EventRepository
import com.privovio.domain_user_behavior.uploadtrigger.UploadAnalyticsManager
import com.privovio.domain_user_behavior.usecase.analytics.UploadAnalyticsUseCase
import com.privovio.domain_user_behavior.usecase.clientinformation.CreateClientInformationUseCase
import com.privovio.domain_user_behavior.usecase.clientinformation.CreateOrUpdateClientInformationUseCase
import com.privovio.domain_user_behavior.usecase.clientinformation.DeleteClientInformationUseCase
import com.privovio.domain_user_behavior.usecase.clientinformation.GetClientInformationUseCase
import com.privovio.domain_user_behavior.usecase.clientinformation.UpdateClientInformationUseCase
import com.privovio.domain_user_behavior.usecase.event.CreateEventUseCase
import com.privovio.domain_user_behavior.usecase.event.DeleteEventsUseCase
import com.privovio.domain_user_behavior.usecase.event.GetEventsUseCase
import com.google.gson.Gson
import org.koin.core.module.Module

/**
 * The object implements a function type taking a Module. It can therefore be passed wherever a
 * module-configuring function is expected, and it applies these registrations to whichever Module
 * it receives.
 */
internal object AnalyticsModuleDefinition : (Module) -> Unit {

    override fun invoke(module: Module) {
        module.apply {
            // Gson is registered under the ANALYTICS_GSON qualifier, so a lookup must name that
            // qualifier to get this instance, as EventRepositoryDefinition does. An unqualified
            // get<Gson>() does not resolve to it.
            single<Gson>(ANALYTICS_GSON) {
                GsonDefinition.invoke(this, it)
            }

            // A single is built once per Koin container on its first request and then reused, so
            // every consumer resolved from this module shares the same manager, preferences and
            // database instances.
            single<UploadAnalyticsManager> {
                UploadAnalyticsManagerDefinition.invoke(this, it)
            }

            single<UserBehaviorSharedPreference> {
                UserBehaviorSharedPreferenceDefinition.invoke(this, it)
            }

            single<UserBehaviorDatabase> {
                UserBehaviorDatabaseDefinition.invoke(this, it)
            }

            // A factory builds a new instance on every resolution, so two lookups never return the
            // same repository or use case object. Any singles such an object depends on are still
            // shared.
            factory<AnalyticsRepository> {
                AnalyticsRepositoryDefinition.invoke(this, it)
            }

            factory<ClientInformationRepository> {
                ClientInformationRepositoryDefinition.invoke(this, it)
            }

            factory<EventRepository> {
                EventRepositoryDefinition.invoke(this, it)
            }

            factory<UploadAnalyticsUseCase> {
                UploadAnalyticsUseCaseDefinition.invoke(this, it)
            }

            factory<CreateEventUseCase> {
                CreateEventUseCaseDefinition.invoke(this, it)
            }

            factory<GetEventsUseCase> {
                GetEventsUseCaseDefinition.invoke(this, it)
            }

            factory<DeleteEventsUseCase> {
                DeleteEventsUseCaseDefinition.invoke(this, it)
            }

            factory<CreateClientInformationUseCase> {
                CreateClientInformationUseCaseDefinition.invoke(this, it)
            }

            factory<CreateOrUpdateClientInformationUseCase> {
                CreateOrUpdateClientInformationUseCaseDefinition.invoke(this, it)
            }

            factory<DeleteClientInformationUseCase> {
                DeleteClientInformationUseCaseDefinition.invoke(this, it)
            }

            factory<GetClientInformationUseCase> {
                GetClientInformationUseCaseDefinition.invoke(this, it)
            }

            factory<UpdateClientInformationUseCase> {
                UpdateClientInformationUseCaseDefinition.invoke(this, it)
            }
        }
    }
}
