/*
 * Sealed set of six leaderboard kinds, each overriding fetchCount, so a when over LeaderType needs
 * no else branch.
 */
package com.privovio.publicfeature.leaderboard

/**
 * 排行榜的類型
 */
sealed class LeaderType(open val fetchCount: Int) {
    /**
     * As data classes, variants with equal fetchCount compare equal.
     */
    data class Volume(override val fetchCount: Int): LeaderType(fetchCount)
    data class Growing(override val fetchCount: Int): LeaderType(fetchCount)
    data class Falling(override val fetchCount: Int): LeaderType(fetchCount)
    data class HitLimitUp(override val fetchCount: Int): LeaderType(fetchCount)
    data class HitLimitDown(override val fetchCount: Int): LeaderType(fetchCount)
    data class Value(override val fetchCount: Int): LeaderType(fetchCount)
}
