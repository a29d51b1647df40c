/*
 * Models one real-time futures quote row, tagging each property with its source column name
 * through ParseInfo and marking commKey with TargetParam. The Information annotation carries the
 * TMX market type and the type name in DATA_TYPE. Quotes of this type order by transmission serial
 * number.
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ParseInfo
import com.privovio.additionalinformation.TargetParam
import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * 即時期貨商品即時報價
 */
@Information(
    marketType = Information.MarketType.TMX,
    typeName = FuturesCalculationTarget.DATA_TYPE,
    version = 1,
    recover = Information.Recover.TARGET,
    keyNamePath = ["Commodity", "CommKey"]
)
data class FuturesCalculationTarget(
    @ParseInfo(columnName = "傳輸序號")
    val serialNumber: Int,
    @ParseInfo(columnName = "標的")
    @TargetParam
    val commKey: String,
    @ParseInfo(columnName = "即時成交價")
    val dealPrice: Double,
    @ParseInfo(columnName = "即時成交量")
    val dealAmount: Int,
    @ParseInfo(columnName = "累計成交量")
    val totalAmount: Int,
    @ParseInfo(columnName = "漲跌幅")
    val changeRate: Double,
    @ParseInfo(columnName = "漲跌")
    val change: Double,
    @ParseInfo(columnName = "交易時間")
    val dealTime: Long,
    @ParseInfo(columnName = "最高價")
    val highestPrice: Double,
    @ParseInfo(columnName = "最低價")
    val lowestPrice: Double,
    @ParseInfo(columnName = "開盤價")
    val openPrice: Double,
    @ParseInfo(columnName = "內外盤旗標")
    val transactionType: Byte,
) : ChannelEvent.Message.Base() {

    /**
     * Two quotes of this type compare by serialNumber alone: serial 5 against serial 7 gives a
     * negative result, so 5 sorts first. Any other message type falls back to the base class
     * ordering.
     */
    override fun compareTo(other: ChannelEvent.Message.Base): Int {
        return if (other !is FuturesCalculationTarget) {
            super.compareTo(other)
        } else {
            serialNumber.compareTo(other.serialNumber)
        }
    }

    companion object {
        /**
         * typeName in the Information annotation reads this constant, so changing it also changes
         * the declared type name.
         */
        const val DATA_TYPE = "FuturesCalculation"
    }
}
