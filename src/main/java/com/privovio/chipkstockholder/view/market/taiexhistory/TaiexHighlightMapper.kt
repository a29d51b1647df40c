/*
 * Maps a chart highlight index to the Data3 snapshot shown for it, copying values from the
 * matching entry of Data2.histories.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

private object TaiexHighlightMapper :
    (Pair<TaiexHistoryFragment.MediatorData.Data2, Float>) -> TaiexHistoryFragment.MediatorData.Data3 {
    override fun invoke(pair: Pair<TaiexHistoryFragment.MediatorData.Data2, Float>): TaiexHistoryFragment.MediatorData.Data3 {
        val (data, index) = pair
        // NaN means nothing is highlighted, so the list's last entry is shown instead.
        val target = if (index.isNaN()) {
            data.histories.lastOrNull()
        } else {
            // toInt truncates, so 3.7 selects entry 3; an index past either end gives null.
            data.histories.getOrNull(index.toInt())
        }
        // With no entry, price fields become NaN and time and legal-person trade become 0, while
        // highlightXIndex keeps the raw value, NaN included.
        return TaiexHistoryFragment.MediatorData.Data3(
            highlightXIndex = index,
            openPrice = target?.openPrice ?: Double.NaN,
            highestPrice = target?.highestPrice ?: Double.NaN,
            lowestPrice = target?.lowestPrice ?: Double.NaN,
            closePrice = target?.closePrice ?: Double.NaN,
            movingAverageFiveDay = target?.movingAverageFiveDay ?: Double.NaN,
            movingAverageTwentyDay = target?.movingAverageTwentyDay ?: Double.NaN,
            movingAverageSixtyDay = target?.movingAverageSixtyDay ?: Double.NaN,
            timeInMillis = target?.timeInMillis ?: 0,
            totalVolumeInHundredMillion = target?.totalVolumeInHundredMillion ?: Double.NaN,
            legalPersonTradeInThousand = target?.legalPersonTradeInThousand ?: 0
        )
    }
}
