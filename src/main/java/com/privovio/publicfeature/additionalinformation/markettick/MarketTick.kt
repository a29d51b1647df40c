package com.privovio.publicfeature.additionalinformation.markettick

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 即時統計的累積資訊
 * 大盤統計 (TotalMarket)
 * 個股統計 (Stock)
 *
 * @property seqNo 序號
 * @property timestamp 紀錄的時間
 *
 * 大盤統計 (TotalMarket)
 *
 * @property totalMarketBuyQuality 總量
 * @property totalMarketBuyCount 總筆
 * @property totalMarketBuyAverageQuality 總均
 *
 * 個股統計 (Stock)
 *
 * @property stockBuyQuality 量
 * @property stockBuyCount 筆
 * @property stockBuyAverageQuality 均
 */
data class MarketTick(
    val seqNo: Long,
    val timestamp: Long,
    val totalMarketBuyQuality: Long,
    val totalMarketBuyCount: Long,
    val totalMarketBuyAverageQuality: Double,
    val totalMarketSellQuality: Long,
    val totalMarketSellCount: Long,
    val totalMarketSellAverageQuality: Double,
    val totalMarketBuySellOverQuality: Long,
    val totalMarketBuySellOverCount: Long,
    val totalMarketBuySellOverAverageQuality: Double,
    val stockBuyQuality: Long,
    val stockBuyCount: Long,
    val stockBuyAverageQuality: Double,
    val stockSellQuality: Long,
    val stockSellCount: Long,
    val stockSellAverageQuality: Double,
    val stockBuySellOverQuality: Long,
    val stockBuySellOverCount: Long,
    val stockBuySellOverAverageQuality: Double,
) : AdditionalInformation() {

    /**
     * Two MarketTicks are ordered by seqNo alone, ignoring timestamp; ticks sharing a seqNo
     * compare as 0 even when the data-class equals says they differ.
     */
    override fun compareTo(other: AdditionalInformation): Int {
        if (other is MarketTick) {
            return this.seqNo.compareTo(other.seqNo)
        }
        // Comparing with any other AdditionalInformation type falls back to the base class
        // ordering, so mixed lists still sort.
        return super.compareTo(other)
    }

    companion object {
        const val TYPE_NAME = "MarketTick"
    }
}
