/*
 * Implements MarqueeRealTime with a marquee display order plus nullable change and value.
 */
package com.privovio.chipkstockholder.model.market

data class FuturesRealtime(
    override val serialNum: Int,
    override val change: Double?,
    override val value: Double?
) : MarqueeRealTime
