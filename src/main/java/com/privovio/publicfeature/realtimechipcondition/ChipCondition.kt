package com.privovio.publicfeature.realtimechipcondition

/**
 * 符合的盤後條件: one bit of a picking's after-market (chip) condition set each ([bit] = 1 shl ordinal).
 */
enum class ChipCondition {
    /** 法人買超: the three legal persons bought more than they sold on the last trading day */
    LEGAL_PERSON_NET_BUY,

    /** 融資減少: the margin balance fell on the last trading day */
    MARGIN_DECREASE,

    /** 大戶持股增加: the big holders' share rose in the last shareholder week */
    MAJOR_HOLDER_INCREASE;

    val bit: Int get() = 1 shl ordinal

    companion object {
        /** The bit set of [conditions]: none gives 0, which matches no picking. */
        fun toInt(conditions: List<ChipCondition>): Int = conditions.fold(0) { set, condition -> set or condition.bit }
    }
}
