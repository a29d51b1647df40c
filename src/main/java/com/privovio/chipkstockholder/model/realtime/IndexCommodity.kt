/*
 * Describes one index commodity row, binding each constructor field to a named source column
 * through @ParseInfo and marking commKey as the @TargetParam. The @Information annotation holds
 * its settings as constants, among them a reviseTimeRange of 510 minutes, which is eight and a
 * half hours.
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ParseInfo
import com.privovio.additionalinformation.TargetParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import java.util.concurrent.TimeUnit

@Information(
    dealWith = Information.DealWith.NON,
    recover = Information.Recover.ALL,
    reviseTimeRange = 510L,
    timeUnit = TimeUnit.MINUTES,
    marketType = Information.MarketType.TSE,
    typeName = IndexCommodity.DATA_TYPE,
    version = 2,
    cacheStrategy = Information.Strategy.ONE_DAY
)
data class IndexCommodity(

    @TargetParam
    @ParseInfo(columnName = "標的")
    val commKey: String,

    @ParseInfo(columnName = "參考價")
    val refPrice: Double,

    @ParseInfo(columnName = "商品名稱")
    val commName: String,

    @ParseInfo(columnName = "漲停價")
    val limitUp: Double,

    @ParseInfo(columnName = "跌停價")
    val limitDown: Double,

    /**
     * 交易單位
     */
    @ParseInfo(columnName = "交易單位")
    val unit: Int
) : ChannelEvent.Message.Base() {

    companion object {
        const val DATA_TYPE = "IndexCommodity"
    }

    /**
     * Any IndexCommodity argument yields -1, whatever its fields hold, so the fields play no part
     * in ordering; every other message type falls back to Base's comparison.
     */
    override fun compareTo(other: ChannelEvent.Message.Base): Int {
        return if (other is IndexCommodity) {
            -1
        } else {
            super.compareTo(other)
        }
    }
}
