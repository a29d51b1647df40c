/*
 * Pairs an optional message base with a hasEnough flag.
 */
package com.privovio.additionalinformation.model.vo

data class HistoryCacheStatus(
    val base: ChannelEvent.Message.Base?,
    val hasEnough: Boolean
)
