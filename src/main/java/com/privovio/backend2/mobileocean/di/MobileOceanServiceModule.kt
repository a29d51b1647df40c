/*
 * Registers the forum's Retrofit service and its MobileOceanWeb wrapper in Koin as singletons,
 * built on the backend's qualified Retrofit and Setting.
 */
package com.privovio.backend2.mobileocean.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.mobileocean.service.MobileOceanService
import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.backend2.mobileocean.service.MobileOceanWebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

val mobileOceanServiceModule = module {
    single<MobileOceanService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(MobileOceanService::class.java)
    }
    single<MobileOceanWeb> {
        // service = get() resolves the MobileOceanService single above; dispatcher and gson keep
        // their defaults.
        MobileOceanWebImpl(setting = get(BACKEND2_SETTING), service = get())
    }
}
