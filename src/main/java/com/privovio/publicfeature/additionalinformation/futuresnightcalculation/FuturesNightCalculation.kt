package com.privovio.publicfeature.additionalinformation.futuresnightcalculation

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 商品夜盤結算資訊
 * @param commodityId 商品代碼
 * @param index 順序索引值
 * @param serialNumber 序號
 * @param openPrice 開盤價
 * @param highPrice 最高價
 * @param lowPrice 最低價
 * @param closePrice 結算價
 * @param priceChanged 漲跌
 * @param quoteChanged 漲跌%
 * @param averagePrice 期貨均價
 * @param minuteAveragePrice 期貨分鐘均價
 * @param volume 現量
 * @param totalVolume 總量
 * @param totalPrice 最後揭示金額
 * @param accTotalPrice 累計成交金額
 * @param timeMillis 時間戳記(毫秒)
 */
data class FuturesNightCalculation(
    val commodityId: String,
    val index: Int,
    val serialNumber: Long,
    val openPrice: Double,
    val highPrice: Double,
    val lowPrice: Double,
    val closePrice: Double,
    val priceChanged: Double,
    val quoteChanged: Double,
    val averagePrice: Double,
    val minuteAveragePrice: Double,
    val volume: Long,
    val totalVolume: Long,
    val totalPrice: Double,
    val accTotalPrice: Long,
    val timeMillis: Long
) : AdditionalInformation() {
    companion object {
        val keyNamePath = listOf(
            "Commodity",
            "CommKey"
        )
    }

    /**
     * Orders records of this type by serialNumber alone. Prices, volumes and timeMillis are
     * ignored, so two records with the same serial number compare as 0 even when other fields
     * differ.
     */
    override fun compareTo(other: AdditionalInformation): Int {
        return if (other !is FuturesNightCalculation) {
            // Any other AdditionalInformation subtype falls back to the base class ordering.
            super.compareTo(other)
        } else {
            val compareSerialNumber = serialNumber.compareTo(other.serialNumber)
            // The result is always -1, 0 or 1; for example, serial 7 against 5 gives 1.
            when {
                compareSerialNumber == 0 -> 0
                serialNumber > other.serialNumber -> 1
                else -> -1
            }
        }
    }
}
