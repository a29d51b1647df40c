/*
 * Holds one candlestick bar for a sporadic-stock commodity as an AdditionalInformation item, with
 * open, high, low and close prices, the volume inside the bar and the running total volume;
 * ordering looks only at serialNumber.
 */
package com.privovio.publicfeature.additionalinformation.sporadicstockcandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class SporadicStockCandlestick(val commKey: String,
                                    val serialNumber: Long,
                                    val index: Int, // 當次delta的K線根數
                                    val timeRange: Int,
                                    val open: Double,
                                    val high: Double,
                                    val low: Double,
                                    val close: Double,
                                    val amountInRange: Long, // 當次K線的成交量
                                    val totalAmount: Long, // 成交量的總數量
                                    val time: Long) : AdditionalInformation() {
    //serialNumber由小到大排序
    override fun compareTo(other: AdditionalInformation): Int {
        // Only another candlestick is ordered by serial: serials 7 versus 5 give 1, 5 versus 7
        // give -1, and equal serials give 0 even if prices differ.
        return if (other is SporadicStockCandlestick) {
            when {
                this.serialNumber > other.serialNumber -> 1
                this.serialNumber < other.serialNumber -> -1
                else -> 0
            }
        } else {
            // Any other AdditionalInformation subtype uses the base class ordering instead.
            super.compareTo(other)
        }
    }
}
