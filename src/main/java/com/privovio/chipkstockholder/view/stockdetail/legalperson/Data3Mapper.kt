/*
 * Picks one day's entry from Data2's histories by a highlight offset and copies its prices,
 * volumes, institutional trades, moving averages and time into a Data3. When no entry is found,
 * prices and averages become NaN, and counts and time become 0.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

private object Data3Mapper :
    ((Pair<LegalPersonFragment.MediatorData.Data2, Float>) -> LegalPersonFragment.MediatorData.Data3) {

    override fun invoke(
        dataAndOffset: Pair<LegalPersonFragment.MediatorData.Data2, Float>
    ): LegalPersonFragment.MediatorData.Data3 {
        val (data, offset) = dataAndOffset
        val histories = data.histories
        val history =
            if (histories.isEmpty()) {
                null
            } else if (offset.isNaN()) {
                // NaN means nothing is highlighted, so the final entry by index is used.
                histories.last()
            } else {
                // toInt truncates toward zero: 3.7 selects index 3 and -0.9 selects index 0. -1.5
                // becomes -1, and indexes past the end also fail; getOrNull then yields null, so
                // every field takes its default.
                histories.getOrNull(offset.toInt())
            }
        // highlightXIndex keeps the raw offset, even NaN or out of range, so it may not point at
        // the entry whose values are shown.
        return LegalPersonFragment.MediatorData.Data3(
            openPrice = history?.openPrice ?: Double.NaN,
            highestPrice = history?.highestPrice ?: Double.NaN,
            lowestPrice = history?.lowestPrice ?: Double.NaN,
            closePrice = history?.closePrice ?: Double.NaN,
            priceChanged = history?.priceChanged ?: Double.NaN,
            totalVolume = history?.totalVolume ?: 0L,
            foreignTrade = history?.foreignTrade ?: 0L,
            investmentTrustTrade = history?.investmentTrustTrade ?: 0L,
            dealerTrade = history?.dealerTrade ?: 0L,
            fiveDayMovingAverage = history?.movingAverageFiveDay ?: Double.NaN,
            twentyDayMovingAverage = history?.movingAverageTwentyDay ?: Double.NaN,
            sixtyDayMovingAverage = history?.movingAverageSixtyDay ?: Double.NaN,
            timeInMillis = history?.timeInMillis ?: 0L,
            highlightXIndex = offset,
        )
    }
}

/**
 * The values shown for the highlighted x (or the last day when nothing is highlighted).
 */
internal fun combineLatestToData3(
    dataAndOffset: Pair<LegalPersonFragment.MediatorData.Data2, Float>
): LegalPersonFragment.MediatorData.Data3 = Data3Mapper(dataAndOffset)
