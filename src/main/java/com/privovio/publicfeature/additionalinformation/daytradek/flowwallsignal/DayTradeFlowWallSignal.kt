package com.privovio.publicfeature.additionalinformation.daytradek.flowwallsignal

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.Signal

/**
 * 當沖k 流金線資料
 *
 * @property commKey 商品代號
 * @property channel 頻道
 * @property serialNumber 流水號
 * @property isMatch 是否為成交
 * @property matchCount 成交量
 * @property timeMillis 成交時間
 * @property close  收盤、現價
 * @property open 開盤價
 * @property high 最高價
 * @property low 最低價
 * @property priceChanged 漲跌價
 * @property quoteChanged 漲跌幅
 * @property accVolume 成交總量
 */
data class DayTradeFlowWallSignal(
    val commKey: String,
    val channel: String,
    val serialNumber: Long,
    val isMatch: Boolean,
    val matchCount: Int,
    val timeMillis: Long,
    val close: Double,
    val open: Double,
    val high: Double,
    val low: Double,
    val priceChanged: Double,
    val quoteChanged: Double,
    val priceLimitState: Int,
    val accVolume: Long
) : AdditionalInformation() {

    override fun compareTo(other: AdditionalInformation): Int {
        // Only a Signal with the same commKey is ordered by time. A failed cast gives null, which
        // never equals the non-null commKey, so the cast below always succeeds.
        return if ((other as? Signal)?.message == commKey) {
            timeMillis.compareTo((other as Signal).messageTime)
        } else {
            // Non-Signal values and Signals for other commKeys use the base ordering.
            super.compareTo(other)
        }
    }
}
