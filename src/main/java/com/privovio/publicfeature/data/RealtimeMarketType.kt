/*
 * Gives each category of market used by realtime quotes a fixed integer code as a singleton
 * object, and the companion maps a code back to its object.
 */
package com.privovio.publicfeature.data

/**
 * 即時行情所用到的市場別類型代碼
 */
sealed class RealtimeMarketType(
    val value: Int
) {
    object Unknown : RealtimeMarketType(0)
    object Tse : RealtimeMarketType(2)
    object Otc : RealtimeMarketType(3)
    object Future : RealtimeMarketType(4)
    object Option : RealtimeMarketType(5)
    object Emerging : RealtimeMarketType(6)
    object FutureAfterMarket : RealtimeMarketType(7)
    object OptionAfterMarket : RealtimeMarketType(8)
    object TseWarrant : RealtimeMarketType(21)
    object TseOddLot : RealtimeMarketType(22)
    object OtcWarrant : RealtimeMarketType(31)
    object OtcOddLot : RealtimeMarketType(32)

    companion object {
        /**
         * Builds a new list on each call. valueOf only finds objects listed here, so a new subtype
         * must also be added to this list.
         */
        fun getAll(): List<RealtimeMarketType> {
            return listOf(
                Unknown,
                Tse,
                Otc,
                Future,
                Option,
                Emerging,
                FutureAfterMarket,
                OptionAfterMarket,
                TseWarrant,
                TseOddLot,
                OtcWarrant,
                OtcOddLot,
            )
        }

        fun valueOf(value: Int): RealtimeMarketType {
            // Linear scan by code, with Unknown as the fallback. For example, valueOf(21) returns
            // TseWarrant, while an unlisted code such as 1 returns Unknown, the same object as
            // valueOf(0).
            return getAll().firstOrNull { it.value == value } ?: Unknown
        }
    }
}
