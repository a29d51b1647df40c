package com.privovio.publicfeature.additionalinformation.indexcandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.publicfeature.additionalinformation.common.candlestick.ChartBase
import java.util.concurrent.TimeUnit

/**
 * 加權指數蠟燭圖
 * @property index 加權指數
 * @property commKey 商品代號
 * @property minuteInterval 分鐘間隔
 * @property openPrice 開盤價
 * @property highestPrice 最高價
 * @property lowestPrice 最低價
 * @property changeRange 漲跌
 * @property closePrice 收盤價
 * @property timestamp 交易時間
 * @property seqNo 該資料的序號
 * @property intervalTotalPrice 區間成交額
 * @property totalPrice 累計成交額
 * @property average 平均價
 */
data class IndexCandlestick(
    override val index: Int,
    override val commKey: String,
    val minuteInterval: Int,
    val openPrice: Double,
    val highestPrice: Double,
    val lowestPrice: Double,
    val changeRange: Double,
    val closePrice: Double,
    val timestamp: Long,
    val seqNo: Long,
    val intervalTotalPrice: Double,
    val totalPrice: Double,
    val average: Double?,
) : ChartBase() {
    /**
     * Exposes seqNo as the serial number, so code working through ChartBase compares candles by
     * feed sequence number.
     */
    override val serialNumber: Long
        get() = seqNo

    /**
     * Two IndexCandlesticks are ordered by seqNo alone. Timestamp and price are ignored, and any
     * other type falls back to the base comparison.
     */
    override fun compareTo(other: AdditionalInformation): Int {
        return if (other is IndexCandlestick) {
            seqNo.compareTo(other.seqNo)
        } else {
            super.compareTo(other)
        }
    }

    companion object {
        const val TYPE_NAME = "CandlestickChartTick<IndexCommodity,IndexTick>"

        fun getKeyNamePath(): List<String> {
            return listOf("Key")
        }

        /**
         * Cached results are kept under a 30-second strategy.
         */
        fun getCacheStrategy(): CacheStrategy.Plus {
            return CacheStrategy.Plus(
                30,
                TimeUnit.SECONDS
            )
        }
    }
}
