/*
 * The two marquee types form a closed cycle, so calling next() repeatedly alternates TXF1 and
 * TWA00 with no end.
 */
package com.privovio.chipkstockholder.model.marketmarquee

/**
 * 市場跑馬燈類別
 */
enum class MarketMarqueeType {
    /**
     * 期指
     */
    TXF1 {
        override fun next(): MarketMarqueeType {
            return TWA00
        }
    },
    /**
     * 加權指數
     */
    TWA00 {
        override fun next(): MarketMarqueeType {
            return TXF1
        }
    };

    /**
     * 取得下一個 [MarketMarqueeType]
     */
    abstract fun next(): MarketMarqueeType
}
