/*
 * Supplies an empty ConcurrentHashMap from history configuration to its param list, as a singleton
 * object usable wherever a factory lambda is expected.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import java.util.concurrent.ConcurrentHashMap

object ConcurrentMapFactory2 : () -> ConcurrentHashMap<SubscriptionConfiguration.Additional.History, List<IHistoryParam>> {
    override fun invoke(): ConcurrentHashMap<SubscriptionConfiguration.Additional.History, List<IHistoryParam>> {
        // Every invocation builds a new map, so callers never share one instance.
        return ConcurrentHashMap<SubscriptionConfiguration.Additional.History, List<IHistoryParam>>()
    }
}
