/*
 * Ranking categories within focus industries, listed in a fixed declaration order.
 */
package com.privovio.publicfeature.focusindustry

/**
 * 焦點類股裡面的排名類別
 */
enum class FocusIndustryRank {
    ChangeRise,
    ChangeFall,
    MinuteChangeRange,
    AmountRatio,
    AmountChange,
    MinuteAmount,
    EstimateVolumn,
    Comprehensive;
}
