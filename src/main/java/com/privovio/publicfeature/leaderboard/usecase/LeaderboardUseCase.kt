/*
 * Contract that streams ranked stock rows for a requested leader type.
 */
package com.privovio.publicfeature.leaderboard.usecase

import com.privovio.publicfeature.leaderboard.LeaderType
import kotlinx.coroutines.flow.Flow

interface LeaderboardUseCase {
    operator fun invoke(leaderType: LeaderType): Flow<List<LeaderboardItem>>
}
