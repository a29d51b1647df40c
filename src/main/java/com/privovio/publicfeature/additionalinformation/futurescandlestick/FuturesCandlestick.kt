/*
 * Holds one futures candlestick bar as an immutable record on ChartBase: the open, high, low and
 * close prices, the average price, and the volumes and traded cost for the whole session and for
 * this interval. Bars of this type sort by serial number. Any comparison with another kind of
 * AdditionalInformation falls back to ChartBase. The companion exposes a type name, a key path and
 * a cache strategy for this data.
 */
package com.privovio.publicfeature.additionalinformation.futurescandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.publicfeature.additionalinformation.common.candlestick.ChartBase
import java.util.concurrent.TimeUnit

/**
 * Futures's candlestick.
 *
 * @property commKey Commodity key.
 * @property serialNumber Information's serial number.
 */
data class FuturesCandlestick(

    /**
     * Commodity key.
     */
    override val commKey: String,

    /**
     * Serial number of this data.
     */
    override val serialNumber: Long,

    /**
     * Index of this data.
     */
    override val index: Int,

    /**
     * 時間區間.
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
     * 漲跌
     * 現價-昨收價
     */
    val quoteChanged: Double,

    /**
     * 均價
     */
    val averagePrice: Double,

    /**
     * 起始時間
     */
    val timeMillis: Long,

    /**
     * 總量
     */
    val totalVolume: Long,

    /**
     * 該區間總交易量
     */
    val intervalTotalVolume: Long,

    /**
     * 總交易成本
     */
    val totalPrice: Long,

    /**
     * 該區間總交易成本
     */
    val intervalTotalPrice: Double,
) : ChartBase() {

    /**
     * Only serialNumber decides the order between two bars, so bars with equal serials compare as
     * 0 even when their prices differ; serials 5 and 7 give a negative result.
     */
    override fun compareTo(other: AdditionalInformation): Int =
        when (other) {
            is FuturesCandlestick -> {
                this.serialNumber.compareTo(other.serialNumber)
            }
            else -> super.compareTo(other)
        }

    companion object {
        const val TYPE_NAME = "CandlestickChartTick<FuturesCommodity,FuturesTick>"

        val keyNamePath = listOf("Key")

        /**
         * This is a getter, so each read builds a new CacheStrategy.Plus of 30 seconds instead of
         * returning one stored instance.
         */
        val cacheStrategy: CacheStrategy.Plus
            get() = CacheStrategy.Plus(30L, TimeUnit.SECONDS)
    }
}
