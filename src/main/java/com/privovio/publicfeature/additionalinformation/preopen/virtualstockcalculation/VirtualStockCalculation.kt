/*
 * Holds one virtual stock calculation record as an AdditionalInformation value, with prices,
 * volumes, deal time and a transaction side code. Two records of this type are ordered by
 * serialNumber alone, while any other kind of AdditionalInformation is compared by the base class.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualstockcalculation

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class VirtualStockCalculation(
    val commKey: String,
    val closePrice: Double,
    val dealAmount: Long,
    val totalVolume: Long,
    val priceChangedPercentage: Double,
    val priceChanged: Double,
    val dealTimeInMillis: Long,
    val transactionType: Byte,
    val serialNumber: Long,
    val index: Int,
    val transactionPrice: Double
) : AdditionalInformation() {
    companion object {
        const val TRANSACTION_TYPE_BID = 0.toByte()
        const val TRANSACTION_TYPE_ASK = 1.toByte()
        const val TRANSACTION_TYPE_NEUTRAL = 2.toByte()
    }

    override fun compareTo(other: AdditionalInformation): Int {
        return when (other) {
            is VirtualStockCalculation -> {
                // For example, serial 7 against serial 5 gives 1, and equal serials give 0 even
                // when prices or times differ.
                when {
                    serialNumber > other.serialNumber -> 1
                    serialNumber == other.serialNumber -> 0
                    serialNumber < other.serialNumber -> -1
                    else -> super.compareTo(other)
                }
            }
            else -> super.compareTo(other)
        }
    }
}
