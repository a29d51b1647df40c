/*
 * Models one futures commodity's static data, which is its key, reference price and name, each
 * tagged with a source column name. The Information annotation pairs DATA_TYPE with minute time
 * units, a 510 revise range, a one-day cache strategy and full recovery.
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ParseInfo
import com.privovio.additionalinformation.TargetParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import java.util.concurrent.TimeUnit

@Information(
    marketType = Information.MarketType.TMX,
    typeName = FuturesCommodity.DATA_TYPE,
    version = 1,
    timeUnit = TimeUnit.MINUTES,
    dealWith = Information.DealWith.NON,
    reviseTimeRange = 510,
    cacheStrategy = Information.Strategy.ONE_DAY,
    recover = Information.Recover.ALL
)
data class FuturesCommodity(
    @ParseInfo(columnName = "標的")
    @TargetParam
    val commKey: String,
    @ParseInfo(columnName = "參考價")
    val refPrice: Double,
    @ParseInfo(columnName = "商品名稱")
    val commName: String,
) : ChannelEvent.Message.Base() {

    /**
     * A message of another type is ordered by the base class comparison.
     */
    override fun compareTo(other: ChannelEvent.Message.Base): Int {
        return if (other !is FuturesCommodity) {
            super.compareTo(other)
        } else {
            -1
        }
    }

    companion object {
        /**
         * typeName in the Information annotation reads this constant, so renaming it changes the
         * declared type name.
         */
        const val DATA_TYPE = "FuturesCommodity"
    }
}
