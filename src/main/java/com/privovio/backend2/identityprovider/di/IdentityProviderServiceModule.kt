/*
 * Koin module binding the sign-in Retrofit service and its wrapper as singletons.
 */
package com.privovio.backend2.identityprovider.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.identityprovider.service.IdentityProviderService
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.backend2.identityprovider.service.IdentityProviderWebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

val identityProviderServiceModule = module {
    single<IdentityProviderService> {
        // Built from the Retrofit registered under the BACKEND2_RETROFIT qualifier.
        get<Retrofit>(BACKEND2_RETROFIT).create(IdentityProviderService::class.java)
    }
    single<IdentityProviderWeb> {
        // Takes the Setting under BACKEND2_SETTING and the service bound above; the dispatcher
        // keeps its Dispatchers.IO default.
        IdentityProviderWebImpl(setting = get(BACKEND2_SETTING), service = get())
    }
}
