package com.privovio.chipkstockholder.model.pickstock

import com.privovio.chipkstockholder.model.stock.SubjectType

/**
 * 精選股的 display
 *
 * @property commKey 股票編號
 * @property commName 股票名稱
 * @property dealPrice 成交價
 * @property limitUp 漲停
 * @property limitDown 跌停
 * @property change 漲跌
 * @property changeRate 漲跌比
 */
data class PickStockDisplay(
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
