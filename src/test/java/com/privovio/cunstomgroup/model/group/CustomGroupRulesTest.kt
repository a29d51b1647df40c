/*
 * Plain JVM checks of EditGroupAdapter.checkGroupName and CustomGroupCacheInMemoryImpl.
 * checkGroupName returns the trimmed name, or null when it is blank, already in the given list, or
 * longer than 12 characters. The cache test uses its own instance with a 1,000 ms validity window,
 * read against the real clock.
 */
package com.privovio.cunstomgroup.model.group

import com.privovio.cunstomgroup.model.group.cache.CustomGroupCacheInMemoryImpl
import com.privovio.cunstomgroup.recyclerview.edit.group.EditGroupAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Rules the watch-list pages rest on: which group names are taken, and how the group cache keeps
 * order, moves stock and expires.
 */
class CustomGroupRulesTest {

    @Test
    fun groupNamesAreTrimmedAndMustBeShortNonEmptyAndUnused() {
        assertEquals("存股", EditGroupAdapter.checkGroupName("  存股 ", listOf("自選一")))
        assertNull(EditGroupAdapter.checkGroupName("   ", emptyList()))
        // An exact match with an existing name is refused.
        assertNull(EditGroupAdapter.checkGroupName("自選一", listOf("自選一")))
        // Twelve characters pass and thirteen fail: the length limit is 12.
        assertEquals("x".repeat(12), EditGroupAdapter.checkGroupName("x".repeat(12), emptyList()))
        assertNull(EditGroupAdapter.checkGroupName("x".repeat(13), emptyList()))
    }

    @Test
    fun theCacheKeepsServerOrderMovesStockOnceAndExpires() {
        val cache = CustomGroupCacheInMemoryImpl(validDurationMillis = 1_000)
        // An empty cache is never valid.
        assertFalse(cache.isCacheValid(System.currentTimeMillis()))
        cache.insert("TW", listOf(CustomGroupData("2", "b", listOf("2330")), CustomGroupData("1", "a", listOf("2317", "2330"))))
        cache.insert("US", listOf(CustomGroupData("9", "us", listOf("AAPL"))))
        // getAll keeps insertion order ("2" before "1"), not docNo order.
        assertEquals(listOf("2", "1"), cache.getAll("TW").map { it.docNo })
        val version = cache.getVersionCode()

        // The target already holds the stock: it leaves the source and is not doubled.
        cache.transferStocksToAnotherGroup(oldDocNo = "2", targetDocNo = "1", stockId = "2330")
        assertEquals(emptyList<String>(), cache.get("2").stockList)
        assertEquals(listOf("2317", "2330"), cache.get("1").stockList)
        // A transfer raises the version code.
        assertTrue(cache.getVersionCode() > version)

        // Inserting a single group appends it to the TW list and leaves the US list untouched.
        cache.insert("TW", CustomGroupData("3", "c", emptyList()))
        assertEquals(listOf("2", "1", "3"), cache.getAll("TW").map { it.docNo })
        assertEquals(listOf("9"), cache.getAll("US").map { it.docNo })

        val now = System.currentTimeMillis()
        assertTrue(cache.isCacheValid(now))
        // Two seconds past the check is outside the 1,000 ms window.
        assertFalse(cache.isCacheValid(now + 2_000))
        cache.reset()
        assertTrue(cache.getAll("TW").isEmpty())
        // reset also makes the cache invalid again.
        assertFalse(cache.isCacheValid(now))
    }
}
