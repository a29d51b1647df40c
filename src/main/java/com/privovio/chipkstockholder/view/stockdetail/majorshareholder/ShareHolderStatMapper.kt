/*
 * Builds a ShareHolderStat from one RankingStatistic and adds the change in major shareholding
 * percentage against its neighbour in sortedStats. The (index, item) shape suits mapIndexed over
 * that same list.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.model.shareholderstatic.RankingStatistic

/**
 * 股權統計 - 轉換為 ShareHolderStat
 */
internal class ShareHolderStatMapper(
    private val sortedStats: List<RankingStatistic>
) : (Int, RankingStatistic) -> ShareHolderStat {
    override fun invoke(index: Int, stat: RankingStatistic): ShareHolderStat {
        // The entry at index + 1 is the comparison point; for example, 40.5 against 39.0 gives
        // 1.5. The last entry has nothing after it and gets NaN.
        val previousStat = sortedStats.getOrNull(index + 1)
        val majorHolderChange = if (previousStat == null) {
            Double.NaN
        } else {
            stat.majorShareholdingPercentage - previousStat.majorShareholdingPercentage
        }

        return ShareHolderStat(
            timeInMillis = stat.timeInMillis,
            majorShareholdingPercentage = stat.majorShareholdingPercentage,
            majorShareholdingPercentageChanged = majorHolderChange,
            majorShareholderCount = stat.majorShareholderCount,
            retailShareholdingPercentage = stat.retailShareholdingPercentage
        )
    }
}
