package com.privovio.publicfeature.additionalinformation.usastocktick

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A USAStockTick row, one trade of a US stock's history; the properties follow the config's
 * columns: 交易時間, 傳輸序號, 即時成交價, 即時成交量, 標的, 漲跌, 漲跌幅, 累計成交量. A column the
 * row lacks is null.
 */
data class UsaStockTick(
    val time: Long?,//成交時間
    val serialNumber: Long,//流水號
    val price: Double?,//成交價
    val amount: Long?,//成交量
    val commKey: String,
    val upAndDown: Double?,//漲跌
    val changeRate: Double?,//漲跌幅
    val totalAmount: Long?,//總量
) : AdditionalInformation() {

    /** Ordered by serialNumber alone: the greater tick is the newer one. */
    override fun compareTo(other: AdditionalInformation): Int =
        if (other is UsaStockTick) serialNumber.compareTo(other.serialNumber) else super.compareTo(other)

    companion object {
        const val TYPE_NAME = "USAStockTick"
        const val REQUEST_TYPE = "SectionTransactionDetailsRequest<USAStockTick>"
        const val RESPONSE_TYPE = "IEnumerable<USAStockTick>"
    }
}
