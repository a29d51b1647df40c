/*
 * Holds reference data for one traded commodity, with each property filled from the named column
 * by @ParseInfo and commKey marked as the @TargetParam. @Information registers the class under
 * DATA_TYPE with the caching, recovery and market settings shown. The class extends
 * ChannelEvent.Message.Base and changes only how it orders itself against other messages.
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ParseInfo
import com.privovio.additionalinformation.TargetParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import java.util.concurrent.TimeUnit

@Information(
    typeName = StockCommodity.DATA_TYPE,
    cacheStrategy = Information.Strategy.ONE_DAY,
    recover = Information.Recover.ALL,
    timeUnit = TimeUnit.MINUTES,
    reviseTimeRange = 510,
    marketType = Information.MarketType.TSE,
    dealWith = Information.DealWith.NON,
    version = 2
)
data class StockCommodity(

    @TargetParam
    @ParseInfo(columnName = "標的")
    val commKey:String,

    @ParseInfo(columnName = "參考價")
    val refPrice:Double?,

    @ParseInfo(columnName = "商品名稱")
    val commName:String,

    @ParseInfo(columnName = "漲停價")
    val limitUp:Double?,

    @ParseInfo(columnName = "跌停價")
    val limitDown:Double?,

    @ParseInfo(columnName = "交易單位")
    val unit:Int

) : ChannelEvent.Message.Base() {

    /**
     * Returns -1 for any StockCommodity argument without comparing fields; any other Base subtype
     * uses the inherited ordering.
     */
    override fun compareTo(other: ChannelEvent.Message.Base): Int {
        return when (other) {

            is StockCommodity -> -1
            else -> super.compareTo(other)
        }
    }

    companion object {
        const val DATA_TYPE = "StockCommodity"
    }
}
