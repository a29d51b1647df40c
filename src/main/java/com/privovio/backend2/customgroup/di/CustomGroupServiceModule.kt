/*
 * Registers as Koin singletons a Retrofit proxy of CustomGroup2Service, made from the
 * BACKEND2_RETROFIT instance, and a CustomGroup2WebImpl built from the BACKEND2_SETTING setting
 * and that proxy.
 */
package com.privovio.backend2.customgroup.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.customgroup2.service.CustomGroup2Service
import com.privovio.backend2.customgroup2.service.CustomGroup2Web
import com.privovio.backend2.customgroup2.service.CustomGroup2WebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

val customGroupServiceModule = module {
    single<CustomGroup2Service> {
        get<Retrofit>(BACKEND2_RETROFIT).create(CustomGroup2Service::class.java)
    }
    single<CustomGroup2Web> {
        CustomGroup2WebImpl(setting = get(BACKEND2_SETTING), service = get())
    }
}
