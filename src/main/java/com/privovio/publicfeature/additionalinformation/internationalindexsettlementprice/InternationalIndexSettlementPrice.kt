/*
 * Pairs a serial number and id with a Double reference price, typed as AdditionalInformation.
 */
package com.privovio.publicfeature.additionalinformation.internationalindexsettlementprice

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class InternationalIndexSettlementPrice(
    val serialNumber: Long,
    val id: String,
    val refPrice: Double
) : AdditionalInformation()
