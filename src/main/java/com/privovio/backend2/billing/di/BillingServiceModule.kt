/*
 * Registers the billing Koin singles: the Retrofit-built BillingService, and a BillingWebImpl that
 * uses it with the named setting.
 */
package com.privovio.backend2.billing.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.billing.service.BillingService
import com.privovio.backend2.billing.service.BillingWeb
import com.privovio.backend2.billing.service.BillingWebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

val billingServiceModule = module {
    single<BillingService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(BillingService::class.java)
    }
    single<BillingWeb> {
        // service = get() resolves the BillingService single above by type, and the dispatcher
        // keeps its default.
        BillingWebImpl(setting = get(BACKEND2_SETTING), service = get())
    }
}
