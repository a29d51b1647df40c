/*
 * Carries reference data for one sporadic-stock commodity as an AdditionalInformation item: its
 * name, its market, industry and category codes, a reference price with limit-up and limit-down
 * bounds, and market open and close times.
 */
package com.privovio.publicfeature.additionalinformation.sporadicstockcommodity

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class SporadicStockCommodity(val commKey: String,
                                  val commName: String,
                                  val marketType: Int,
                                  val industryType: Int,
                                  val advancedCategory: Int,
                                  val refPrice: Double,
                                  val limitUp: Double,
                                  val limitDown: Double,
                                  val marketOpenTime: Long,
                                  val marketCloseTime: Long) : AdditionalInformation() {
    /**
     * TYPE_NAME is a fixed literal, so it does not follow a class rename.
     */
    companion object {
        const val TYPE_NAME = "SporadicStockCommodity"
    }
}
