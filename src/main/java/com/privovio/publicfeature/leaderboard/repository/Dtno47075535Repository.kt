/*
 * Suspending source of index constituent records, with failure carried in Result.
 */
package com.privovio.publicfeature.leaderboard.repository

interface Dtno47075535Repository {
    suspend fun getDtnoData(): Result<List<Dtno47075535>>
}
