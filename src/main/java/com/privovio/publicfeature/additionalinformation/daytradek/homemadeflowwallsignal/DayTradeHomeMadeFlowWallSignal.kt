/*
 * Carries a self-made day-trade flow-line entry and sorts it by time against a Signal for the same
 * product, deferring every other comparison to the base class.
 */
package com.privovio.publicfeature.additionalinformation.daytradek.homemadeflowwallsignal

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.Signal

/**
 * 當沖k 流金線資料_自製
 *
 * @property commKey 商品代號
 * @property channel 頻道
 * @property isMatch 是否為成交
 * @property timeInMillis 成交時間
 */
data class DayTradeHomeMadeFlowWallSignal(
    val commKey: String,
    val channel: String,
    val isMatch: Boolean,
    val timeInMillis: Long
) : AdditionalInformation() {

    override fun compareTo(other: AdditionalInformation): Int {
        return if ((other as? Signal)?.message == commKey) {
            // E.g. timeInMillis 1000 against messageTime 2000 returns a negative value, so this
            // entry sorts first.
            timeInMillis.compareTo((other as Signal).messageTime)
        } else {
            super.compareTo(other)
        }
    }
}
