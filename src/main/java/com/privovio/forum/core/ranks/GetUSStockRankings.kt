/*
 * Builds the US stock ranking list: fetches the top rankings, then looks up each stock's name, one
 * call per entry, and pairs them.
 */
package com.privovio.forum.core.ranks

import com.privovio.forum.core.ranks.entity.DTOStockRanking
import com.privovio.forum.core.ranks.entity.StockRanking
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.ranks.RankRepository

class GetUSStockRankings(
    private val rankRepo: RankRepository,
    private val commodityRepo: CommodityRepository,
) {
    suspend fun execute(fetchCount: Int): Result<List<StockRanking>> {
        return rankRepo.getUSStockRankings(fetchCount)
            .onSuccess { dtoRankings ->
                return runCatching {
                    dtoRankings.map { dto ->
                        val name = commodityRepo.getNameByStockId(dto.id()).getOrNull() ?: ""
                        DTOStockRanking(dto, name)
                    }
                }
            }
            // Reached only on failure (success returns above): carries the failure as this type.
            .map { emptyList<StockRanking>() }
    }
}
