/*
 * Holds an id plus Long open and close times as an AdditionalInformation subtype.
 */
package com.privovio.publicfeature.additionalinformation.internationalindexcommodity

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class InternationalIndexCommodity(
    val id: String,
    val openTime: Long,
    val closeTime: Long,
) : AdditionalInformation() {

    companion object {
        /**
         * Type name kept as a compile-time constant string.
         */
        const val TYPE_NAME = "InternationalIndexCommodity"
    }
}
