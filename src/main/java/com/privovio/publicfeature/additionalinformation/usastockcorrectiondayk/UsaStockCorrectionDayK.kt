package com.privovio.publicfeature.additionalinformation.usastockcorrectiondayk

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A USAStockCorrectionDayK row, a US stock's day bar as corrected after the trades; the properties
 * follow the config's columns: 傳輸序號, 即時成交價, 最低價, 最高價, 標的, 開盤價.
 */
data class UsaStockCorrectionDayK(
    val serialNumber: Long,
    val dealPrice: Double,
    val low: Double,
    val high: Double,
    val commKey: String,
    val open: Double
) : AdditionalInformation() {

    /** Ordered by serialNumber alone: the greater row is the newer one. */
    override fun compareTo(other: AdditionalInformation): Int =
        if (other is UsaStockCorrectionDayK) serialNumber.compareTo(other.serialNumber) else super.compareTo(other)

    companion object {
        const val TYPE_NAME = "USAStockCorrectionDayK"

        val KEY_NAME_PATH = listOf("CommKey")
    }
}
