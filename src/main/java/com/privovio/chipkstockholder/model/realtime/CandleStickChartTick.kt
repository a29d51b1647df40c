/*
 * Represents one candlestick tick message for a stock, whose fields are filled from the named
 * columns given in the ParseInfo annotations and registered under DATA_TYPE through the
 * Information annotation. compareTo orders these ticks by transmission serial number so they can
 * be sorted against each other.
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ParseInfo
import com.privovio.additionalinformation.TargetParam
import com.privovio.additionalinformation.model.vo.ChannelEvent

@Information(
    dealWith = Information.DealWith.NON,
    version = 1,
    keyNamePath = ["Key"],
    marketType = Information.MarketType.TSE,
    recover = Information.Recover.MULTIPLE,
    referenceTypes = [StockCalculationTarget::class],
    typeName = CandleStickChartTick.DATA_TYPE,
)
data class CandleStickChartTick(
    @TargetParam
    @ParseInfo(columnName = "標的")
    val commKey: String,

    /**
     * 成交總量
     */
    @ParseInfo(columnName = "區間成交總量")
    val intervalTotalVolume: Int?,

    /**
     * 收盤價
     */
    @ParseInfo(columnName = "收盤價")
    val closePrice: Double?,

    /**
     * 累積成交總量
     */
    @ParseInfo(columnName = "累積成交總量")
    val totalVolume: Int?,

    /**
     * 時間
     */
    @ParseInfo(columnName = "時間")
    val timeStamp: Long?,

    /**
     * 傳輸序號
     */
    @ParseInfo(columnName = "傳輸序號")
    val serialNumber: Int?,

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
        /**
         * Used as the Information annotation's typeName, so it has to stay a compile-time
         * constant.
         */
        const val DATA_TYPE = "CandlestickChartTick<StockCommodity, StockTick>"
    }

    /**
     * Ticks without a serial number sort before numbered ones and two unnumbered ticks compare
     * equal; e.g. null against 5 gives -1, 7 against 5 gives 1. Any other message type falls back
     * to the base ordering.
     */
    override fun compareTo(other: ChannelEvent.Message.Base): Int {
        return if (other is CandleStickChartTick) {
            when {
                serialNumber == null -> if (other.serialNumber == null) 0 else -1
                other.serialNumber == null -> 1
                this.serialNumber > other.serialNumber -> 1
                this.serialNumber < other.serialNumber -> -1
                else -> 0
            }
        } else {
            super.compareTo(other)
        }
    }

}
