/*
 * Carries one commodity's average price at an index and time, ordered among its own kind by serial
 * number.
 */
package com.privovio.publicfeature.additionalinformation.indexaverageprice

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class IndexAveragePrice(
    val commodityId: String,
    val index: Int,
    val serialNumber: Long,
    val timeMillis: Long,
    val averagePrice: Double) : AdditionalInformation(){
    override fun compareTo(other: AdditionalInformation): Int {
        // Other subtypes fall back to the parent's ordering.
        return if (other is IndexAveragePrice)
            serialNumber.compareTo(other.serialNumber)
        else super.compareTo(other)
    }
}
