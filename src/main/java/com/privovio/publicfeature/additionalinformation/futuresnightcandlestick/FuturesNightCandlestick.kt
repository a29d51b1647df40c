/*
 * Holds one immutable candlestick for a night-session futures contract: open, high, low and close
 * prices, the average price, and both running and per-candle volume and value. Candles of this
 * type are ordered by serialNumber. The companion object supplies a type name, a one-element key
 * path and a cache strategy.
 */
package com.privovio.publicfeature.additionalinformation.futuresnightcandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.publicfeature.additionalinformation.common.candlestick.ChartBase
import java.util.concurrent.TimeUnit

/**
 * 期貨夜盤即時交易資料蠟燭線，對應到[FuturesNightCalculation]。
 */
data class FuturesNightCandlestick(
    /**
     * 標的id，EX:TXF、TX1
     */
    override val commKey: String,

    /**
     * 該筆資料的唯一值，通常會在時間戳記後加上一序號
     */
    override val serialNumber: Long,

    /**
     *蠟燭線索引
     */
    override val index: Int,

    /**
     * 蠟燭線週期
     */
    val timeInterval: Int,

    /**
     * 開盤價
     */
    val openPrice: Double,

    /**
     * 最高價
     */
    val highestPrice: Double,

    /**
     * 最低價
     */
    val lowestPrice: Double,

    /**
     * 收盤價
     */
    val closePrice: Double,

    /**
     * 與前一個交易價格的漲跌價
     */
    val quoteChanged: Double,

    /**
     * 成交均價
     */
    val averagePrice: Double,

    /**
     * 紀錄收到交易訊息的當下時間，格式為距1970/1/1/00:00:00的總毫秒數
     */
    val timeMillis: Long,

    /**
     * 累積成交量
     */
    val totalVolume: Long,

    /**
     * 單一蠟燭線內的成交量
     */
    val intervalTotalVolume: Long,

    /**
     * 累計成交總值
     */
    val totalPrice: Long,

    /**
     * 單一蠟燭線內的成交總值
     */
    val intervalTotalPrice: Double
) : ChartBase() {
    /**
     * Two candles of this type compare by serialNumber alone, so serial 1005 sorts after 1003
     * whatever their index or time. Any other information type falls back to the ChartBase
     * ordering.
     */
    override fun compareTo(other: AdditionalInformation): Int {
        return if (other is FuturesNightCandlestick) {
            serialNumber.compareTo(other.serialNumber)
        } else {
            super.compareTo(other)
        }
    }

    /**
     * The cacheStrategy getter builds a new 30-second CacheStrategy.Plus on every read instead of
     * holding one stored instance.
     */
    companion object {
        /**
         * 資料類型名稱
         */
        const val TYPE_NAME: String = "CandlestickChartTick<FuturesCommodityNight,FuturesTickNight>"

        val keyNamePath = listOf("Key")


        /**
         * 動態換Key策略
         */
        val cacheStrategy: CacheStrategy.Plus
            get() = CacheStrategy.Plus(
                time = 30,
                timeUnit = TimeUnit.SECONDS
            )
    }
}
