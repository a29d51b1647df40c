/*
 * Carries one real-time trade update for a stock: serial number, target key, latest deal price and
 * volume, cumulative volume, change figures, trade time and a one-byte flag, each bound to a
 * source column by @ParseInfo. All fields are non-null, and instances order themselves by
 * serialNumber when compared with each other.
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ParseInfo
import com.privovio.additionalinformation.TargetParam
import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * 即時更新個股交易資訊
 */
@Information(
    recover = Information.Recover.ALL,
    marketType = Information.MarketType.TSE,
    typeName = StockCalculation.DATA_TYPE,
    version = 1
)
data class StockCalculation(

    /**
     * 傳輸序號
     */
    @ParseInfo(columnName = "傳輸序號")
    val serialNumber: Long,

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
    val dealPrice: Double,

    /**
     * 即時成交量
     */
    @ParseInfo(columnName = "即時成交量")
    val dealAmount: Int,

    /**
     * 累計成交量
     */
    @ParseInfo(columnName = "累計成交量")
    val totalAmount: Int,

    /**
     * 漲跌幅 數字部分
     */
    @ParseInfo(columnName = "漲跌幅")
    val changeRate: Double,

    /**
     * 漲跌 數字部分
     */
    @ParseInfo(columnName = "漲跌")
    val change: Double,

    /**
     * 交易時間
     */
    @ParseInfo(columnName = "交易時間")
    val dealTime: Long,

    /**
     * 內外盤旗標
     */
    @ParseInfo(columnName = "內外盤旗標")
    val transactionType: Byte

) : ChannelEvent.Message.Base() {

    companion object {
        const val DATA_TYPE = "StockCalculation"
    }

    /**
     * Ordering uses serialNumber alone: serial 12 against 9 gives 1, 9 against 12 gives -1, and
     * equal serials give 0 even when prices differ; any other message type falls back to Base's
     * comparison.
     */
    override fun compareTo(other: ChannelEvent.Message.Base): Int {
        return if (other is StockCalculation) {
            when {
                this.serialNumber > other.serialNumber -> 1
                this.serialNumber < other.serialNumber -> -1
                else -> 0
            }
        } else {
            super.compareTo(other)
        }
    }
}
