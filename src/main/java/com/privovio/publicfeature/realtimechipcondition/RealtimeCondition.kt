package com.privovio.publicfeature.realtimechipcondition

/**
 * 符合的即時條件: one bit of a picking's realtime condition set each ([bit] = 1 shl ordinal).
 */
enum class RealtimeCondition {
    /** 價漲: trading above the reference price */
    PRICE_UP,

    /** 大戶買超: big holders bought more than they sold today */
    MAJOR_NET_BUY,

    /** 預估放量: the estimated volume is above the five-day average */
    VOLUME_SURGE;

    val bit: Int get() = 1 shl ordinal

    companion object {
        /** The bit set of [conditions]: none gives 0, which matches no picking. */
        fun toInt(conditions: List<RealtimeCondition>): Int = conditions.fold(0) { set, condition -> set or condition.bit }
    }
}
