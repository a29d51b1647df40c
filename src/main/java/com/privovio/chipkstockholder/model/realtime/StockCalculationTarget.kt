/*
 * Holds the same stock trade fields as StockCalculation plus open, highest and lowest prices, but
 * every field except commKey is nullable, so a partial row can still be built. Its typeName
 * resolves to the string "StockCalculation", the same value StockCalculation uses. Comparison
 * orders by serialNumber and places missing serials first.
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ParseInfo
import com.privovio.additionalinformation.TargetParam
import com.privovio.additionalinformation.model.vo.ChannelEvent

@Information(
    recover = Information.Recover.TARGET,
    keyNamePath = ["Commodity", "CommKey"],
    marketType = Information.MarketType.TSE,
    typeName = StockCalculationTarget.DATA_TYPE,
    version = 1
)
data class StockCalculationTarget(
    /**
     * 傳輸序號
     */
    @ParseInfo(columnName = "傳輸序號")
    val serialNumber: Int?,

    /**
     * 標的
     */
    @ParseInfo(columnName = "標的")
    @TargetParam
    val commKey: String,

    /**
     * 即時成交價
     */
    @ParseInfo(columnName = "即時成交價")
    val dealPrice: Double?,

    /**
     * 即時成交量
     */
    @ParseInfo(columnName = "即時成交量")
    val dealAmount: Int?,

    /**
     * 累計成交量
     */
    @ParseInfo(columnName = "累計成交量")
    val totalAmount: Int?,

    /**
     * 漲跌幅 數字部分
     */
    @ParseInfo(columnName = "漲跌幅")
    val changeRate: Double?,

    /**
     * 漲跌 數字部分
     */
    @ParseInfo(columnName = "漲跌")
    val change: Double?,

    /**
     * 交易時間
     */
    @ParseInfo(columnName = "交易時間")
    val dealTime: Long?,

    /**
     * 內外盤旗標
     */
    @ParseInfo(columnName = "內外盤旗標")
    val transactionType: Byte?,

    /**
     * 開盤價
     */
    @ParseInfo(columnName = "開盤價")
    val openPrice: Double?,

    /**
     * 最高價
     */
    @ParseInfo(columnName = "最高價")
    val highestPrice: Double?,

    /**
     * 最低價
     */
    @ParseInfo(columnName = "最低價")
    val lowestPrice: Double?,
) : ChannelEvent.Message.Base() {
    companion object {
        const val DATA_TYPE = "StockCalculation"
    }

    /**
     * Traced cases: 5 against 3 gives 1 and 3 against 5 gives -1; a set serial against a null one
     * gives 1, a null against a set one gives -1, and two nulls give 0. Non-target messages defer
     * to Base.
     */
    override fun compareTo(other: ChannelEvent.Message.Base): Int {
        if (other !is StockCalculationTarget) return super.compareTo(other)

        // The inner let always returns out of compareTo, so the elvis branch only runs when
        // other.serialNumber is null.
        serialNumber?.let { thisSerialNumber ->
            other.serialNumber?.let { otherSerialNumber ->
                return when {
                    thisSerialNumber > otherSerialNumber -> 1
                    thisSerialNumber < otherSerialNumber -> -1
                    else -> 0
                }
            } ?: return 1
        }

        if (other.serialNumber == null) return 0
        return -1
    }
}
