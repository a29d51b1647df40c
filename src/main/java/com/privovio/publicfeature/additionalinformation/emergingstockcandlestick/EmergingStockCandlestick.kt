package com.privovio.publicfeature.additionalinformation.emergingstockcandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * K線資訊
 *
 * @property commKey 股票代號
 * @property serialNumber K線編號
 * @property index K線的交易日 index
 * @property timeRange K線的週期
 * @property open 開盤價
 * @property high 最高價
 * @property low 最低價
 * @property close 收盤價
 * @property amountInRange 此K線週期的成交股數
 * @property totalAmount 此交易日區間的總成交股數
 * @property time K線時間
 */
data class EmergingStockCandlestick(
    val commKey: String,
    val serialNumber: Long,
    val index: Int,
    val timeRange: Int,
    val open: Double,
    val high: Double,
    val low: Double,
    val close: Double,
    val amountInRange: Long,
    val totalAmount: Long,
    val time: Long
) : AdditionalInformation() {
    /**
     * Candlesticks are ordered by serialNumber alone, so two with the same number compare as 0
     * even when their prices differ and equals returns false.
     */
    override fun compareTo(other: AdditionalInformation): Int {
        return if (other is EmergingStockCandlestick) {
            serialNumber.compareTo(other.serialNumber)
        } else {
            // When compared with any other AdditionalInformation type, the base class ordering
            // applies.
            super.compareTo(other)
        }
    }
}
