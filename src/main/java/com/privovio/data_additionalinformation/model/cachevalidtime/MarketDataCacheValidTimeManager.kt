/*
 * Extends the cache valid time provider with start and stop calls and with adding and removing
 * TypeInvalidListener callbacks.
 */
package com.privovio.data_additionalinformation.model.cachevalidtime

import com.privovio.domain_additionalinformation.model.TypeInvalidListener

@Deprecated(
    "Deprecate at 5.1.0, replace with TimeEventManager",
    ReplaceWith("TimeEventManager")
)
interface MarketDataCacheValidTimeManager : MarketDataCacheValidTimeProvider {

    fun start()

    fun stop()

    fun addListener(listener: TypeInvalidListener)

    fun removeListener(listener: TypeInvalidListener)
}
