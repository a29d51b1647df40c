/*
 * Carries the long-term fit scores for one commKey. Each dividend or yield measure is paired with
 * an Int rank, and there is also a comprehensive score and rank. comprehensiveRank is typed
 * Double.
 */
package com.privovio.publicfeature.inventorymatchanalysis.longterm

data class InventoryFitScoreLongTerm(

    val continuousCashDividendYear: Double,

    val continuousCashDividendYearRank: Int,

    val lowestYield10Year: Double,

    val lowestYield10YearRank: Int,

    val dividendAvg10Year: Double,

    val dividendAvg10YearRank: Int,

    val dividendStandardDeviation10Year: Double,

    val dividendStandardDeviation10YearRank: Int,

    val cashDividendYield: Double,

    val cashDividendYieldRank: Int,

    val commKey: String,

    val comprehensiveScore: Double,

    val comprehensiveRank: Double,

    val dividendSharp10Year: Double,

    val dividendSharp10YearRank: Int
)
