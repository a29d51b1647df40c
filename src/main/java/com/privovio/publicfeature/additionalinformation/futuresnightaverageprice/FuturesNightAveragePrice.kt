/*
 * Carries one night-session average price and orders such records among additional-information
 * items by serial number.
 */
package com.privovio.publicfeature.additionalinformation.futuresnightaverageprice

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 期貨夜盤均價
 *
 * @param serialNumber 排序依據
 * @param averagePrice 平均價
 */
data class FuturesNightAveragePrice(
    val commodityId: String,
    val index: Int,
    val serialNumber: Long,
    val timeMillis: Long,
    val averagePrice: Double,
) : AdditionalInformation() {

    override fun compareTo(other: AdditionalInformation): Int {
        return if (other is FuturesNightAveragePrice) {
            // Equal serial numbers give 0 even when time or price differ.
            serialNumber.compareTo(other.serialNumber)
        } else {
            // Other subtypes use the base ordering.
            super.compareTo(other)
        }
    }
}
