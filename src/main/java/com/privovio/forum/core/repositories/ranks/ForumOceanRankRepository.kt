/*
 * Reads member and stock rankings from ForumOceanWeb and adapts each entry to a ranking DTO. Each
 * call goes out once. mapCatching wraps the list, so an error while mapping also becomes a
 * failure, and backend2ExceptionParsed then handles that failure. The four adapter classes are
 * private, so callers see only the DTO interfaces.
 */
package com.privovio.forum.core.repositories.ranks

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.rank.getcommodityrank.GetCommodityRankResponseBody
import com.privovio.backend2.forumocean.service.api.rank.getexpertmemberrank.GetExpertMemberRankResponseBody
import com.privovio.backend2.forumocean.service.api.rank.getfansmemberrank.FansMemberRankResponseBody
import com.privovio.backend2.forumocean.service.api.rank.getsolutionexpertrank.SolutionExpertRankResponseBody
import com.privovio.forum.core.repositories.backend2ExceptionParsed

/**
 * Rankings read from [ForumOceanWeb]: the top lists start at offset 0; the lookups by member send
 * the ids as one comma-separated string. Missing fields read as 0, -1 or empty.
 */
class ForumOceanRankRepository(private val forumOceanWeb: ForumOceanWeb) : RankRepository {

    /**
     * fetchCount goes to the server as the number of entries to return; nothing here checks its
     * range.
     */
    override suspend fun getUserRankings(fetchCount: Int): Result<List<ExpertRankingDTO>> =
        forumOceanWeb.getExpertMemberRank(0, fetchCount)
            .mapCatching { list -> list.map(::Backend2ExpertRankingDTO) }
            .backend2ExceptionParsed()

    override suspend fun getFanRankings(fetchCount: Int): Result<List<FansRankingDTO>> =
        forumOceanWeb.getMemberFansRank(0, fetchCount)
            .mapCatching { list -> list.map(::Backend2FansRankingDTO) }
            .backend2ExceptionParsed()

    /**
     * Asks only for the given members' ranks, so [12, 34] is sent as "12,34".
     */
    override suspend fun getFanRankings(memberIds: List<Long>): Result<List<FansRankingDTO>> {
        // An empty list gives an empty success without calling the server.
        if (memberIds.isEmpty()) return Result.success(emptyList())
        return forumOceanWeb.getSpecificMemberFansRank(memberIds.joinToString(","))
            .mapCatching { list -> list.map(::Backend2FansRankingDTO) }
            .backend2ExceptionParsed()
    }

    override suspend fun getSolutionRankings(fetchCount: Int): Result<List<SolutionRankingDTO>> =
        forumOceanWeb.getSolutionExpertRank(0, fetchCount)
            .mapCatching { list -> list.map(::Backend2SolutionRankingDTO) }
            .backend2ExceptionParsed()

    /**
     * Works like the fans lookup: [7] is sent as "7", and an empty list makes no call.
     */
    override suspend fun getSolutionRankings(memberIds: List<Long>): Result<List<SolutionRankingDTO>> {
        if (memberIds.isEmpty()) return Result.success(emptyList())
        return forumOceanWeb.getSpecificSolutionExpertRank(memberIds.joinToString(","))
            .mapCatching { list -> list.map(::Backend2SolutionRankingDTO) }
            .backend2ExceptionParsed()
    }

    /**
     * Ranks stocks from the general endpoint; getUSStockRankings uses the US endpoint instead, and
     * both map to the same StockRankingDTO.
     */
    override suspend fun getStockRankings(fetchCount: Int): Result<List<StockRankingDTO>> =
        forumOceanWeb.getCommodityRank(0, fetchCount)
            .mapCatching { list -> list.map(::Backend2StockRankingDTO) }
            .backend2ExceptionParsed()

    override suspend fun getUSStockRankings(fetchCount: Int): Result<List<StockRankingDTO>> =
        forumOceanWeb.getUSCommodityRank(0, fetchCount)
            .mapCatching { list -> list.map(::Backend2StockRankingDTO) }
            .backend2ExceptionParsed()
}

/**
 * Each adapter reads its body again on every call. A missing member id reads as -1, and a missing
 * score or ranking as 0.
 */
private class Backend2ExpertRankingDTO(private val body: GetExpertMemberRankResponseBody) : ExpertRankingDTO {
    override fun userId(): Long = body.memberId ?: -1L
    override fun score(): Double = body.score ?: 0.0
    override fun ranking(): Int = body.ranking ?: 0
}

private class Backend2FansRankingDTO(private val body: FansMemberRankResponseBody) : FansRankingDTO {
    override fun userId(): Long = body.memberId ?: -1L
    override fun fans(): Int = body.fans ?: 0
    override fun ranking(): Int = body.ranking ?: 0
}

private class Backend2SolutionRankingDTO(private val body: SolutionExpertRankResponseBody) : SolutionRankingDTO {
    override fun userId(): Long = body.memberId ?: -1L
    override fun solutionCount(): Int = body.solutionCount ?: 0
    override fun ranking(): Int = body.ranking ?: 0
}

/**
 * The stock is keyed by commodityKey, the same field name that StockTagDTO.id reads in
 * Backend2StockTagDTO.
 */
private class Backend2StockRankingDTO(private val body: GetCommodityRankResponseBody) : StockRankingDTO {
    override fun id(): String = body.commodityKey.orEmpty()
    override fun score(): Double = body.score ?: 0.0
    override fun ranking(): Int = body.ranking ?: 0
}
