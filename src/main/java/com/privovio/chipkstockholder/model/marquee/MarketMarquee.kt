package com.privovio.chipkstockholder.model.marquee

/**
 * 市場行情
 *
 * @param beforeType 上一個
 * @param change 漲跌
 * @param type 類型
 * @param value 數值
 */
data class MarketMarquee(
    val beforeType: MarketMarqueeType?,
    val type: MarketMarqueeType,
    val change: Double?,
    val value: Double?,
)
