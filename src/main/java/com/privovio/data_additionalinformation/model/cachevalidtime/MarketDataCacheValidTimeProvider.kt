/*
 * Declares a suspending lookup of the cached MarketDataCacheValidTime for a given target class, so
 * callers wait without blocking a thread.
 */
package com.privovio.data_additionalinformation.model.cachevalidtime

import com.privovio.domain_additionalinformation.data.MarketDataCacheValidTime
import kotlin.reflect.KClass

@Deprecated(
    "Deprecate at 5.1.0, replace with TimeEventProvider",
    ReplaceWith("TimeEventProvider")
)
interface MarketDataCacheValidTimeProvider {

    suspend fun getCacheMarketDataCacheValidTime(targetKClass: KClass<*>): MarketDataCacheValidTime
}
