/*
 * Pairs the latest TWA00 and TXF1 realtime snapshots that TrendViewModel combines into one value.
 */
package com.privovio.chipkstockholder.view.market.trend

import com.privovio.chipkstockholder.model.market.OtherMarketRealtime
import com.privovio.chipkstockholder.model.market.TaiwanMarketRealtime

data class TrendState(val twa00Realtime: TaiwanMarketRealtime,
                      val txf1Realtime: OtherMarketRealtime)
