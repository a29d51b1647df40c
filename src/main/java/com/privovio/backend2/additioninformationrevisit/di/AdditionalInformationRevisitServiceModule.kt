/*
 * Registers the additional-information client in Koin: a request Gson under REQUEST_GSON, the
 * Retrofit service, and the web implementation that combines the service with the backend setting.
 */
package com.privovio.backend2.additioninformationrevisit.di

import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitService
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWebImpl
import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/** The Gson that writes the JSON values of additional-information requests. */
val REQUEST_GSON: StringQualifier = named("additional_information_request_gson")

val additionalInformationRevisitServiceModule = module {
    single<Gson>(REQUEST_GSON) { GsonBuilder().create() }
    single<AdditionalInformationRevisitService> {
        // The service is created from the Retrofit qualified by BACKEND2_RETROFIT, so that
        // definition must be loaded in the same Koin application.
        get<Retrofit>(BACKEND2_RETROFIT).create(AdditionalInformationRevisitService::class.java)
    }
    single<AdditionalInformationRevisitWeb> {
        // The implementation keeps its default ServicePath and Dispatchers.IO, and get() resolves
        // the unqualified service declared above.
        AdditionalInformationRevisitWebImpl(setting = get(BACKEND2_SETTING), service = get())
    }
}
