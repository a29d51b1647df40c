/*
 * Registers the Koin singles for the common and common-use calls: each Retrofit service is built
 * from BACKEND2_RETROFIT, and each web wrapper gets the BACKEND2_SETTING setting.
 */
package com.privovio.backend2.common.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.common.service.CommonService
import com.privovio.backend2.common.service.CommonWeb
import com.privovio.backend2.common.service.CommonWebImpl
import com.privovio.backend2.commonuse.service.CommonUseService
import com.privovio.backend2.commonuse.service.CommonUseWeb
import com.privovio.backend2.commonuse.service.CommonUseWebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

/** The common calls and the common-use (remote configuration) calls. */
val commonServiceModule = module {
    single<CommonService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(CommonService::class.java)
    }
    single<CommonWeb> {
        // get() picks the CommonService single by type, and CommonUseWebImpl below gets
        // CommonUseService the same way; the two service types are told apart by type alone, with
        // no qualifier.
        CommonWebImpl(setting = get(BACKEND2_SETTING), service = get())
    }
    single<CommonUseService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(CommonUseService::class.java)
    }
    single<CommonUseWeb> {
        CommonUseWebImpl(setting = get(BACKEND2_SETTING), service = get())
    }
}
