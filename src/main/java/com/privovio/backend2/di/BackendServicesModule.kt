/*
 * Gathers the base module and every service module into one Koin module, so an app can load
 * backendServicesModule alone.
 */
package com.privovio.backend2.di

import com.privovio.backend2.additioninformationrevisit.di.additionalInformationRevisitServiceModule
import com.privovio.backend2.base.di.backendBaseModule
import com.privovio.backend2.billing.di.billingServiceModule
import com.privovio.backend2.cellphone.di.cellphoneServiceModule
import com.privovio.backend2.common.di.commonServiceModule
import com.privovio.backend2.identityprovider.di.identityProviderServiceModule
import com.privovio.backend2.notification.di.notificationServiceModule
import com.privovio.backend2.ocean.di.oceanServiceModule
import com.privovio.backend2.portal.di.portalServiceModule
import com.privovio.backend2.customgroup.di.customGroupServiceModule
import com.privovio.backend2.forumocean.di.forumOceanServiceModule
import com.privovio.backend2.mobileocean.di.mobileOceanServiceModule
import com.privovio.backend2.realtimeaftermarket.di.realtimeAfterMarketServiceModule
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Every backend module in one: the shared base and each service's web.
 */
val backendServicesModule: Module = module {
    // includes merges the definitions of all these modules into this one. customGroupServiceModule
    // and otherServicesModule look up the named BACKEND2_RETROFIT and BACKEND2_SETTING
    // definitions, so a module that declares them must be loaded along with them, and the list is
    // where that happens.
    includes(
        backendBaseModule,
        realtimeAfterMarketServiceModule,
        additionalInformationRevisitServiceModule,
        customGroupServiceModule,
        mobileOceanServiceModule,
        identityProviderServiceModule,
        cellphoneServiceModule,
        notificationServiceModule,
        billingServiceModule,
        commonServiceModule,
        portalServiceModule,
        oceanServiceModule,
        otherServicesModule,
        forumOceanServiceModule
    )
}
