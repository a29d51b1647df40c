package com.privovio.chipkstockholder.model.customgroup

import com.privovio.chipkstockholder.model.stockholder.StockHolderRanking

/**
 * Extension function to combine ranking data with raw data.
 */
internal fun CustomGroupRawData.combineWithRanking(
    rankingMap: Map<String, StockHolderRanking>
): CustomGroupRawData {
    // Only stockHolderRankingMap changes, and any earlier map is replaced, not merged.
    return copy(stockHolderRankingMap = rankingMap)
}
