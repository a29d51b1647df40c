package com.privovio.publicfeature.leaderboard.repository

import com.privovio.publicfeature.leaderboard.LeaderType
import kotlinx.coroutines.flow.Flow

/**
 * The stocks ranked by [LeaderType], refreshed while collected.
 */
interface LeaderboardRepository {

    fun getLeaderboard(leaderType: LeaderType): Flow<List<StockRanking>>
}
