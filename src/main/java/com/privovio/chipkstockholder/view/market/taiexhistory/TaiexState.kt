/*
 * Snapshot emitted by TaiexHistoryViewModel.getState: the latest realtime quote fields plus the
 * daily history list, possibly extended by that quote.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import com.privovio.chipkstockholder.model.taiexhistory.TaiexHistory

data class TaiexState(
    val instant: TaiexInstant,
    val histories: List<TaiexHistory>
) {
    data class TaiexInstant(
        val closePrice: Double,
        val priceChange: Double,
        val priceChangePercentage: Double,
        val singleVolume: Long,
        val totalVolume: Long,
        val timeInMillis: Long,
    )
}
