/*
 * Carries one warrant's name, market and category codes, reference price, upper and lower price
 * limits, and market open and close times as AdditionalInformation.
 */
package com.privovio.publicfeature.additionalinformation.warrantcommodity

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 權證資訊
 */
data class WarrantCommodity(
    val commKey: String,
    val commName: String,
    val marketType: Int,
    val industryType: Int,
    val advancedCategory: Int,
    val referencePrice: Double,
    val limitUp: Double,
    val limitDown: Double,
    val marketOpenTime: Long,
    val marketCloseTime: Long
) : AdditionalInformation() {

    companion object {
        /**
         * WarrantCommodityValidTime builds its own label around this name, as
         * CommodityValidTime<WarrantCommodity>.
         */
        const val TYPE_NAME = "WarrantCommodity"
    }
}
