/*
 * Holds one index commodity record (key, name, trade value, settlement price, open and close
 * times) as an AdditionalInformation subtype with its own type name.
 */
package com.privovio.publicfeature.additionalinformation.indexcommodity

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class IndexCommodity(
    val commKey: String,
    val commName: String,
    val tradeDe: Int,
    val settlementPrice: Double,
    val openTime: Long,
    val closeTime: Long
) : AdditionalInformation() {
    companion object {
        const val TYPE_NAME = "IndexCommodity"
    }
}
