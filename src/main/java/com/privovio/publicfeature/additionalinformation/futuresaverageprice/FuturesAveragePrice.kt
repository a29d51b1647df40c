/*
 * Holds one futures average-price point. Points of this type order by serialNumber, while
 * comparisons with any other AdditionalInformation fall back to the base ordering.
 */
package com.privovio.publicfeature.additionalinformation.futuresaverageprice

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 期貨均價資料點
 */
data class FuturesAveragePrice(
    val commodityId: String,
    val index: Int,
    val serialNumber: Long,
    val timeMillis: Long,
    val averagePrice: Double
) : AdditionalInformation() {

    override fun compareTo(other: AdditionalInformation): Int {
        return if (other is FuturesAveragePrice) {
            this.serialNumber.compareTo(other.serialNumber)
        } else {
            super.compareTo(other)
        }
    }
}
