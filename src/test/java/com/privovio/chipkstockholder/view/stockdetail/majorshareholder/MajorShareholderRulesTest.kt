package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.model.shareholderstatic.RankingStatistic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The major shareholder tab's table: the newest ten weeks, each with the change of the big
 * holders' share from the week before it.
 */
class MajorShareholderRulesTest {

    private fun week(i: Int) = RankingStatistic(
        timeInMillis = 1_000L * i, closePrice = 50.0, majorShareholdingPercentage = 60.0 + i * 0.5,
        majorShareholderCount = 300 + i, retailShareholdingPercentage = 20.0 - i * 0.25
    )

    @Test
    fun theTableListsTheNewestTenWeeksWithTheirChangeFromTheWeekBefore() {
        val rows = TopTenShareHolderStats((0 until 12).shuffled(java.util.Random(7)).map(::week))

        assertEquals((11 downTo 2).map { 1_000L * it }, rows.map { it.timeInMillis })
        assertEquals(65.5, rows.first().majorShareholdingPercentage, 1e-9)
        assertEquals(311, rows.first().majorShareholderCount)
        // the tenth row still has an older week (the second) to compare with
        rows.forEach { assertEquals(0.5, it.majorShareholdingPercentageChanged, 1e-9) }

        val short = TopTenShareHolderStats(listOf(week(0), week(2), week(1)))
        assertEquals(listOf(0.5, 0.5), short.dropLast(1).map { it.majorShareholdingPercentageChanged })
        // the oldest week has nothing to compare with
        assertTrue(short.last().majorShareholdingPercentageChanged.isNaN())
    }
}
