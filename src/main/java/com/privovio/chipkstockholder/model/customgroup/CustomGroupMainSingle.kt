package com.privovio.chipkstockholder.model.customgroup

import com.privovio.chipkstockholder.model.stock.SubjectType

/**
 * 範例
 * {
        "commKey": "2330",
        "commName": "台積電",
        "dealPrice": 500.0,             成交價
        "limitUp": 0.0,
        "limitDown": 0.0,
        "change": -6.0,                 漲跌
        "changeRate": -1.19,            漲跌幅
        "bigStockHolderDepositoryRate": 0.0,        大戶比率
        "bigStockHolderDepositoryRateChange": 0.0,  大戶周變動
        "nearFourWeeksDepositoryRateChange": 0.0,   大戶四周變動
        "subjectType": 1
    }
 */
data class CustomGroupMainSingle(
    val commKey: String,
    val commName: String?,
    val dealPrice: Double?,
    val limitUp: Double?,
    val limitDown: Double?,
    val change: Double?,
    val changeRate: Double?,
    val bigStockHolderDepositoryRate: Double?,
    val bigStockHolderDepositoryRateChange: Double?,
    val nearFourWeeksDepositoryRateChange: Double?,
    val subjectType: SubjectType
)
