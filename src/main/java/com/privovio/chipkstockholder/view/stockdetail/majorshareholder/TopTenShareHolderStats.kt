/*
 * Builds shareholder stats for at most the ten newest statistics. It sorts newest first and maps
 * each item with ShareHolderStatMapper, which receives the whole sorted list.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.model.shareholderstatic.RankingStatistic

internal object TopTenShareHolderStats : (List<RankingStatistic>) -> List<ShareHolderStat> {
    override fun invoke(rankingStats: List<RankingStatistic>): List<ShareHolderStat> {
        val sortedStats = rankingStats.sortedByDescending { it.timeInMillis }
        return sortedStats
                .asSequence()
                .mapIndexed(ShareHolderStatMapper(sortedStats))
                .take(10)
                .toList()
    }
}
