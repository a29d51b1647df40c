/*
 * Marks used to request focus industries; each maps to the same-named additionalinformation mark.
 */
package com.privovio.publicfeature.focusindustry

/**
 * 焦點類股標記
 */
enum class FocusIndustryMark{
    Strong, Weak, MinuteJump, MinuteFall, VolumnStrong, FundsFocus, FundsSlack, MinuteHot;
}
