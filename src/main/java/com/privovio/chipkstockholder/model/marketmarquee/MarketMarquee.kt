package com.privovio.chipkstockholder.model.marketmarquee

/**
 * 市場跑馬燈資料模型
 *
 * @property beforeType 先前的 [MarketMarqueeType]
 * @property type [MarketMarqueeType]
 * @property change 變動值
 * @property value 目前資料
 */
data class MarketMarquee(val beforeType: MarketMarqueeType?,
                         val type: MarketMarqueeType,
                         val change: Double?,
                         val value: Double?)
