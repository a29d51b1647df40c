/*
 * Registers CandleStickChartTick as the type this factory handles and builds a new
 * CandleStickChartTickDataManager for each configuration it is given, so managers do not share
 * stored tick lists.
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.model.datamanager.MultipleDataManager
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import kotlin.reflect.KClass

/**
 * CandleStickChartTickDataManager的factory
 */
internal class CandleStickChartTickDataManagerFactory : MultipleDataManager.Factory {

    override fun supportKClass(): List<KClass<*>> {
        return listOf(CandleStickChartTick::class)
    }

    override fun getManager(configuration: SubscriptionConfiguration): MultipleDataManager {
        return CandleStickChartTickDataManager(configuration)
    }

}
