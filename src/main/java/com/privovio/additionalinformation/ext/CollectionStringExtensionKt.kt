/*
 * Reads numeric fields from a split message: the first field as market type or provider id, the
 * second as flow group, each with a fallback when the field is missing or not a number.
 */
package com.privovio.additionalinformation.ext

import com.privovio.additionalinformation.model.vo.ChannelEvent

fun List<String>.getFlowGroup(): ChannelEvent.Message.RealTime.CleanSign.MarketType.FlowGroup? {
    val flowGroupNotation = getOrNull(1)?.toIntOrNull() ?: return null
    return ChannelEvent.Message.RealTime.CleanSign.MarketType.FlowGroup.getGroup(flowGroupNotation)
}

fun List<String>.getMarketType(): ChannelEvent.Message.RealTime.CleanSign.MarketType {
    // A missing or non-numeric first field becomes the UNKNOWN type's own code, so getType always
    // gets an Int.
    val marketTypeNotation =
        getOrNull(0)?.toIntOrNull() ?: ChannelEvent.Message.RealTime.CleanSign.MarketType.UNKNOWN.type
    return ChannelEvent.Message.RealTime.CleanSign.MarketType.getType(marketTypeNotation)
}

/**
 * -1 marks a missing or non-numeric id.
 */
fun List<String>.getProviderId(): Long = getOrNull(0)?.toLongOrNull() ?: -1
