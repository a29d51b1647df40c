/*
 * Fetches stock rankings and wraps each one with its commodity name, looked up by stock id.
 */
package com.privovio.forum.core.ranks

import com.privovio.forum.core.ranks.entity.DTOStockRanking
import com.privovio.forum.core.ranks.entity.StockRanking
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.ranks.RankRepository

/**
 * 取得討論熱區清單
 */
internal class GetStockRankings constructor(
    private val rankRepo: RankRepository,
    private val commodityRepo: CommodityRepository
) {

    suspend fun execute(fetchCount : Int): Result<List<StockRanking>> {
        return rankRepo.getStockRankings(fetchCount)
            .mapCatching { rankings ->
                rankings.map {
                    // Names are fetched with one call per ranking. A failed or null lookup gives
                    // an empty name instead of failing the whole list.
                    DTOStockRanking(
                        star = it,
                        name = commodityRepo.getNameByStockId(it.id()).getOrNull() ?: ""
                    )
                }
            }
    }
}
