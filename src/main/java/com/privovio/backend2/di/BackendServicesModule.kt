package com.privovio.backend2.di

import com.privovio.backend2.additioninformationrevisit.di.additionalInformationRevisitServiceModule
import com.privovio.backend2.base.di.backendBaseModule
import com.privovio.backend2.customgroup.di.customGroupServiceModule
import com.privovio.backend2.mobileocean.di.mobileOceanServiceModule
import com.privovio.backend2.realtimeaftermarket.di.realtimeAfterMarketServiceModule
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Every backend module in one: the shared base and each service's web.
 */
val backendServicesModule: Module = module {
    includes(
        backendBaseModule,
        realtimeAfterMarketServiceModule,
        additionalInformationRevisitServiceModule,
        customGroupServiceModule,
        mobileOceanServiceModule
    )
}
