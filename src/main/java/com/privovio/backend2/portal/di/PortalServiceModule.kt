/*
 * Koin module that binds the portal's Retrofit service and the PortalWeb built on it. Each is a
 * single, created once per container.
 */
package com.privovio.backend2.portal.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.portal.service.PortalService
import com.privovio.backend2.portal.service.PortalWeb
import com.privovio.backend2.portal.service.PortalWebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

val portalServiceModule = module {
    single<PortalService> {
        // The qualifier picks the Retrofit registered as BACKEND2_RETROFIT, and create builds the
        // interface from its annotations.
        get<Retrofit>(BACKEND2_RETROFIT).create(PortalService::class.java)
    }
    single<PortalWeb> {
        // get() resolves the PortalService single above. The setting comes from the
        // BACKEND2_SETTING qualifier.
        PortalWebImpl(setting = get(BACKEND2_SETTING), service = get())
    }
}
