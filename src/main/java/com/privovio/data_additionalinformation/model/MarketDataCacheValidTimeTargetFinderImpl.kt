/*
 * Uses the commodity type name as the target of a MarketDataCacheValidTime; the cast in getTarget
 * throws ClassCastException for any other information type.
 */
package com.privovio.data_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.MarketDataCacheValidTime

@Deprecated("Deprecate at 5.1.0")
class MarketDataCacheValidTimeTargetFinderImpl : TargetFinder {
    override fun getTarget(information: AdditionalInformation): String {
        return (information as MarketDataCacheValidTime).commodityTypeName
    }
}
