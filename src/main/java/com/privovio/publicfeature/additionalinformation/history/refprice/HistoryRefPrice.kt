/*
 * Holds one commodity key's reference price for a single day, given as a yyyyMMdd string.
 */
package com.privovio.publicfeature.additionalinformation.history.refprice

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class HistoryRefPrice(
    val commKey: String,
    val yyyyMMdd: String,
    val price: Double
): AdditionalInformation()
