/*
 * Marquee types cycle through next(): each constant returns the other, so calling it repeatedly
 * alternates between TXF1 and TWA00.
 */
package com.privovio.chipkstockholder.model.marquee

/**
 * 走馬燈type
 */
enum class MarketMarqueeType {
    /**
     * 台指期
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

    abstract fun next(): MarketMarqueeType
}
