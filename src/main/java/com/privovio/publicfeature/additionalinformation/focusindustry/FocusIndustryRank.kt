package com.privovio.publicfeature.additionalinformation.focusindustry

/**
 * Focus 產業排行
 */
enum class FocusIndustryRank(override val value: Int) : FocusIndustryType {
    /**
     * 當(天/交易時段)-漲幅排行
     */
    ChangeRise(4357),

    /**
     * 當(天/交易時段)-跌幅排行
     */
    ChangeFall(4358),

    /**
     * 瞬間漲跌幅
     */
    MinuteChangeRange(4363),

    /**
     * 當(天/交易時段)-量比排行
     */
    AmountRatio(4615),

    /**
     * 當(天/交易時段)-量增排行
     */
    AmountChange(4619),

    /**
     * 瞬間成交金額排行
     */
    MinuteAmount(4627),

    /**
     * 概估量排行
     */
    EstimateVolumn(4643),

    /**
     * 綜合指標
     */
    Comprehensive(4371)
}
