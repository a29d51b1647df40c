/*
 * Describes one virtual stock commodity as additional information, with its market and category
 * codes, reference price, price limits, and market open and close times.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class VirtualStockCommodity(
    val commKey: String,
    val commName: String,
    val marketType: Int,
    val industryType: Int,
    val advancedCategory: Int,
    val refPrice: Double,
    val limitUp: Double,
    val limitDown: Double,
    val marketOpenTime: Long,
    val marketCloseTime: Long,
) : AdditionalInformation() {
    companion object {
        /**
         * A constant label that other code can use to refer to this type.
         */
        const val TYPE_NAME = "VirtualStockCommodity"
    }
}
