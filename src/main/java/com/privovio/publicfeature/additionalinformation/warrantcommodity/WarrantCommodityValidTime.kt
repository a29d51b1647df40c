package com.privovio.publicfeature.additionalinformation.warrantcommodity

import com.privovio.domain_additionalinformation.data.CommodityValidTime

/**
 * 權證的對應時間
 *
 * @property commKey 商品key
 * @property expiredTime 導流期限時間(ms)
 * @property startTime 首次掛牌時間(ms)
 * @property openTime 開放交易時間(ms)
 * @property closeTime 關閉交易時間(ms)
 * @property liquidateTime 最後清算時間(ms)
 */
data class WarrantCommodityValidTime(
    override val commKey: String,
    override val expiredTime: Long,
    override val startTime: Long,
    override val openTime: Long,
    override val closeTime: Long,
    override val liquidateTime: Long,
) : CommodityValidTime(
    commKey,
    expiredTime,
    startTime,
    openTime,
    closeTime,
    liquidateTime
) {

    companion object {
        /**
         * The base type name with the commodity type as its argument. It is a literal, not built
         * from WarrantCommodity.TYPE_NAME, so a change there does not carry over.
         */
        const val TYPE_NAME = "CommodityValidTime<WarrantCommodity>"
    }
}
