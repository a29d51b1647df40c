package com.privovio.publicfeature.additionalinformation.warrantcandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 權證k棒
 *
 * @property commKey 商品key
 * @property serialNumber k棒序號
 * @property index k棒索引
 * @property timeRange k線時間區間
 * @property open 開盤價
 * @property high 最高價
 * @property low 最低價
 * @property close 收盤價
 * @property amountInRange k線成交量
 * @property totalAmount 總量
 * @property time k棒時間
 *
 */
data class WarrantCandlestick(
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
     * Candlesticks order by serialNumber alone, so two bars with the same serial compare as 0 even
     * when prices differ and equals says otherwise.
     */
    override fun compareTo(other: AdditionalInformation): Int {
        return when (other) {
            is WarrantCandlestick -> serialNumber compareTo other.serialNumber
            else -> super.compareTo(other)
        }
    }
}
