package com.privovio.publicfeature.constitution

/**
 * [StockConstitution]
 */
enum class StockConstitutionLevel {
    //無資料
    NONE,

    //優良
    GOOD,

    //普通
    SO_SO,

    //注意
    BAD,

    //未滿三年
    NOT_OVER_3_YEAR
}
