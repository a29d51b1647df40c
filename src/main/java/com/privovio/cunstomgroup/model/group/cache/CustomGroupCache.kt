package com.privovio.cunstomgroup.model.group.cache

import com.privovio.cunstomgroup.model.group.CustomGroupData

/**
 * The custom groups kept in memory, per market type, in their order. Every change raises the
 * version code.
 */
interface CustomGroupCache {

    /** Raised by one on every change. */
    fun getVersionCode(): Int

    /** Whether the groups were loaded (by [insert] of a whole list) and are not older than allowed at [time]. */
    fun isCacheValid(time: Long): Boolean

    /** The groups of [marketType], in order. */
    fun getAll(marketType: String): List<CustomGroupData>

    /** The group [docNo]; throws NoSuchElementException when it is not cached. */
    fun get(docNo: String): CustomGroupData

    /** Replaces all groups of [marketType] with [list] (in its order) and marks the cache loaded. */
    fun insert(marketType: String, list: List<CustomGroupData>)

    /** Adds [data] after the groups of [marketType] (or replaces the group with its docNo). */
    fun insert(marketType: String, data: CustomGroupData)

    fun delete(docNo: String)

    fun updateName(docNo: String, name: String)

    fun updateStocks(docNo: String, stocks: List<String>)

    /** Moves [stockId] from [oldDocNo] to the end of [targetDocNo]. */
    fun transferStocksToAnotherGroup(oldDocNo: String, targetDocNo: String, stockId: String)

    /** Forgets everything (logout). */
    fun reset()
}
