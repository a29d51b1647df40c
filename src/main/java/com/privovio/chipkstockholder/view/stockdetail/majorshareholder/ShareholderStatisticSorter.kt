/*
 * Returns a new list ordered from oldest to newest timestamp. Equal timestamps keep their input
 * order.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.model.shareholderstatic.RankingStatistic

internal object ShareholderStatisticSorter : (List<RankingStatistic>) -> List<RankingStatistic> {
    override fun invoke(rankingStats: List<RankingStatistic>): List<RankingStatistic> {
        return rankingStats.sortedBy { it.timeInMillis }
    }
}
