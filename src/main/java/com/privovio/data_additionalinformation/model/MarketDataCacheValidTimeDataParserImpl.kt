/*
 * Converts between a positional list of strings and a MarketDataCacheValidTime; toOrigin writes
 * expiredTime, commodityTypeName and startTime in the same order parse reads them, so a round trip
 * keeps the values.
 */
package com.privovio.data_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.MarketDataCacheValidTime

/**
 * Parser for commodity cache valid time
 */
@Deprecated("Deprecate at 5.1.0")
class MarketDataCacheValidTimeDataParserImpl : DataParser {

    /**
     * Missing or non-numeric entries fall back to defaults instead of failing, for example
     * listOf("1000") gives expiredTime 1000, an empty commodityTypeName and startTime 0.
     */
    override fun parse(informationRaw: List<String>): AdditionalInformation {
        return MarketDataCacheValidTime(
            expiredTime = informationRaw.getOrNull(0)?.toLongOrNull() ?: 0L,
            commodityTypeName = informationRaw.getOrNull(1) ?: "",
            startTime = informationRaw.getOrNull(2)?.toLongOrNull() ?: 0L
        )
    }

    override fun toOrigin(information: AdditionalInformation): List<String> {
        // The cast throws ClassCastException for any other AdditionalInformation type.
        information as MarketDataCacheValidTime
        return listOf(
            information.expiredTime.toString(),
            information.commodityTypeName,
            information.startTime.toString()
        )
    }
}
