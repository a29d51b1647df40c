/*
 * Carries one USA stock commodity record as additional information: its commKey, reference price,
 * name, and open and close times.
 */
package com.privovio.publicfeature.additionalinformation.usastockcommodity

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class UsaStockCommodity(
    val commKey: String,
    val refPrice: Double,
    val commName: String,
    val openTime: Long,
    val closeTime: Long
) : AdditionalInformation() {

    companion object {
        const val TYPE_NAME = "USAStockCommodity"
    }
}
