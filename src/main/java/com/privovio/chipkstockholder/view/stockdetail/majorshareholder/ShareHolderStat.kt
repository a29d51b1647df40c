package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

/**
 * @param majorShareholdingPercentage 持股的大股東有佔多少百分比
 * @param majorShareholdingPercentageChanged 大股東持股占比的增減
 * @param majorShareholderCount 大股東人數
 * @param retailShareholdingPercentage 持股的散戶佔比
 */
data class ShareHolderStat(
    val timeInMillis: Long,
    val majorShareholdingPercentage: Double,
    val majorShareholdingPercentageChanged: Double,
    val majorShareholderCount: Int,
    val retailShareholdingPercentage: Double,
)
