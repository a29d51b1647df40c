/*
 * Implements MarqueeRealTime with the same three fields as FuturesRealtime, but as a separate
 * type.
 */
package com.privovio.chipkstockholder.model.market

data class IndexRealtime(
    override val serialNum: Int,
    override val change: Double?,
    override val value: Double?
) : MarqueeRealTime
