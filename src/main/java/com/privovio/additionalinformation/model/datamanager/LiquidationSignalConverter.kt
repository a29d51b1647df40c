/*
 * Converts between CleanSign messages and LiquidationSignal values by storing the market type and
 * flow group as their integer codes.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal

class LiquidationSignalConverter {
    fun parse(data: ChannelEvent.Message.RealTime.CleanSign): LiquidationSignal {
        return LiquidationSignal(
            marketType = data.marketType.type,
            flowGroup = data.flowGroup?.type ?: -1
        )
    }

    fun parse(data: LiquidationSignal): ChannelEvent.Message.RealTime.CleanSign {
        return ChannelEvent.Message.RealTime.CleanSign(
            marketType = ChannelEvent.Message.RealTime.CleanSign.MarketType.getType(data.marketType),
            flowGroup = ChannelEvent.Message.RealTime.CleanSign.MarketType.FlowGroup.getGroup(data.flowGroup)
        )
    }
}
