package com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescalculation

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 虛擬期貨試算
 *
 * @property commodityId 代號
 * @property index 指標
 * @property serialNumber 序號
 * @property closePrice 收盤價
 * @property priceChanged 漲跌
 * @property quoteChanged 漲跌幅
 * @property volume 最新成交量
 * @property totalVolume 累積成交量
 * @property totalPrice 累積成交金額
 * @property timeMillis 時間（毫秒）
 */
data class VirtualFuturesCalculation(
    val commodityId: String,
    val index: Int,
    val serialNumber: Long,
    val closePrice: Double,
    val priceChanged: Double,
    val quoteChanged: Double,
    val volume: Long,
    val totalVolume: Long,
    val totalPrice: Double,
    val timeMillis: Long
) : AdditionalInformation() {

    companion object {
        /**
         * 模型 key 名稱
         */
        const val TYPE_NAME = "VirtualFuturesCalculation"

        /**
         * Key name path, 在媒體事件，此資料的 key value
         */
        val keyNamePath:List<String> = listOf("Commodity", "CommKey")
    }

    /**
     * Orders by serialNumber alone, so two entries with the same serial number compare as 0 even
     * when their prices or times differ.
     */
    override fun compareTo(other: AdditionalInformation): Int {
        return if (other is VirtualFuturesCalculation) {
            val current = serialNumber
            val target = other.serialNumber
            // Comparing instead of subtracting keeps extreme Long serial numbers from overflowing
            // into the wrong sign.
            when {
                current > target -> 1
                current < target -> -1
                else -> 0
            }
        } else {
            // Other types use the base class ordering.
            super.compareTo(other)
        }
    }
}
