/*
 * Wires the forum into Koin: a single OceanService that the shared backend Retrofit creates, and a
 * single OceanWebImpl built on it and the backend Setting.
 */
package com.privovio.backend2.ocean.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.ocean.service.OceanService
import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.backend2.ocean.service.OceanWebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

val oceanServiceModule = module {
    single<OceanService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(OceanService::class.java)
    }
    single<OceanWeb> {
        OceanWebImpl(setting = get(BACKEND2_SETTING), service = get())
    }
}
