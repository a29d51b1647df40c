/*
 * Holds one futures calculation record (prices, changes, volumes and times) as
 * AdditionalInformation, and orders such records by serialNumber alone.
 */
package com.privovio.publicfeature.additionalinformation.futurescalculation

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class FuturesCalculation(
    val commodityId: String, //商品代號
    val index: Int, //索引
    val serialNumber: Long, //序號

    val openPrice: Double, //開盤價
    val highPrice: Double, //最高價
    val lowPrice: Double, //最低價
    val closePrice: Double, //收盤價

    val priceChanged: Double, //漲跌
    val quoteChanged: Double, //漲跌幅
    val averagePrice: Double, //平均價
    val minuteAveragePrice: Double, //單分鐘 平均價

    val volume: Long,   //成交量
    val totalVolume: Long, //累計成交量
    val totalPrice: Double, //總價
    val accTotalPrice: Long, //累計成交筆數
    val timeMillis: Long //今日開盤時間(ms)
) : AdditionalInformation() {
    /**
     * Only serialNumber is compared, so serial 5 against 3 gives 1, and equal serials give 0
     * whatever the prices are; other AdditionalInformation types go to the parent comparison.
     */
    override fun compareTo(other: AdditionalInformation): Int {
        return when (other) {
            is FuturesCalculation -> when {
                serialNumber > other.serialNumber -> 1
                serialNumber < other.serialNumber -> -1
                else -> 0
            }
            else -> super.compareTo(other)
        }
    }
    companion object {
        /**
         * Key names in order, Commodity first, then CommKey.
         */
        val keyNamePath = listOf("Commodity", "CommKey")
    }
}
