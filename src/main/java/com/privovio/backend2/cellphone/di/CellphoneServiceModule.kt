/*
 * Registers the cellphone Koin singles: a CellphoneService built from the BACKEND2_RETROFIT
 * Retrofit, and a CellphoneWebImpl over it.
 */
package com.privovio.backend2.cellphone.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.cellphone.service.CellphoneService
import com.privovio.backend2.cellphone.service.CellphoneWeb
import com.privovio.backend2.cellphone.service.CellphoneWebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

val cellphoneServiceModule = module {
    single<CellphoneService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(CellphoneService::class.java)
    }
    single<CellphoneWeb> {
        // get() finds the CellphoneService single by type; only the setting needs the
        // BACKEND2_SETTING qualifier, and the dispatcher stays at its default.
        CellphoneWebImpl(setting = get(BACKEND2_SETTING), service = get())
    }
}
