package com.privovio.additionalinformation.model.vo

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ParseInfo
import com.privovio.additionalinformation.TargetParam

@Information(
    dealWith = Information.DealWith.ALL,
    marketType = Information.MarketType.UNKNOWN,
    recover = Information.Recover.NON,
    typeName = LiquidationSignal.DATA_TYPE,
    version = 1
)
/**
 * Equality and hashing depend only on marketType and flowGroup.
 */
data class LiquidationSignal(
    @field:ParseInfo(columnName = "市場類型")
    @field:TargetParam
    val marketType: Int,
    @field:ParseInfo(columnName = "流程群組")
    val flowGroup: Int
) : ChannelEvent.Message.Base() {

    companion object {
        /**
         * Must match the typeName given in the annotation.
         */
        const val DATA_TYPE = "ILiquidationSignal"
    }

    override fun equals(other: Any?): Boolean {
        return if (other is LiquidationSignal) {
            // When either signal's flow group is UNKNOWN, only the market type must match.
            if (flowGroup == ChannelEvent.Message.RealTime.CleanSign.MarketType.FlowGroup.UNKNOWN.type ||
                other.flowGroup == ChannelEvent.Message.RealTime.CleanSign.MarketType.FlowGroup.UNKNOWN.type) {
                marketType == other.marketType
            } else {
                marketType == other.marketType && flowGroup == other.flowGroup
            }
        } else {
            // Non-LiquidationSignal values fall back to the base class equality.
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // Uses the market type only, since an UNKNOWN flow group equals any flow group of that market.
        return marketType.hashCode()
    }

    override fun compareTo(other: ChannelEvent.Message.Base): Int {
        return super.compareTo(other)
    }
}
