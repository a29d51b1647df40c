package com.privovio.publicfeature.additionalinformation.usastockcalculation

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A USAStockCalculation row, the latest trade of a US stock; the properties follow the config's
 * columns: 交易時間, 傳輸序號, 即時成交價, 即時成交量, 標的, 漲跌, 漲跌幅, 索引, 累計成交量.
 */
data class UsaStockCalculation(
    val dealTimeInMillis: Long,//成交時間
    val serialNumber: Long,//流水號
    val dealPrice: Double,//成交價
    val dealAmount: Long,//成交量
    val commKey: String,
    val change: Double,//漲跌
    val changeRate: Double,//漲跌幅
    val index: Int,//分鐘索引
    val totalAmount: Long,//總量
) : AdditionalInformation() {

    /** Ordered by serialNumber alone, as StockCalculation. */
    override fun compareTo(other: AdditionalInformation): Int =
        if (other is UsaStockCalculation) serialNumber.compareTo(other.serialNumber) else super.compareTo(other)

    companion object {
        const val TYPE_NAME = "USAStockCalculation"

        val KEY_NAME_PATH = listOf("CommKey")
    }
}
