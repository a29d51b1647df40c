/*
 * Koin module that binds the market-data Retrofit service and its RealTimeAfterMarketWeb wrapper
 * as singles.
 */
package com.privovio.backend2.realtimeaftermarket.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketService
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

val realtimeAfterMarketServiceModule = module {
    single<RealTimeAfterMarketService> {
        // Uses the Retrofit registered under BACKEND2_RETROFIT, so these paths go through that
        // instance's setup.
        get<Retrofit>(BACKEND2_RETROFIT).create(RealTimeAfterMarketService::class.java)
    }
    single<RealTimeAfterMarketWeb> {
        // The wrapper takes the BACKEND2_SETTING Setting. The service is the single defined just
        // above.
        RealTimeAfterMarketWebImpl(setting = get(BACKEND2_SETTING), service = get())
    }
}
