package com.privovio.cunstomgroup.recyclerview.search

/**
 * A popular stock and its rank (1 is the most searched).
 */
data class HotSearchEntry(val key: String, val name: String, val rank: Int)

/**
 * Orders popular stocks by rank, then by key.
 */
class HotSearchEntryComparator : Comparator<HotSearchEntry> {
    override fun compare(o1: HotSearchEntry, o2: HotSearchEntry): Int =
        compareValuesBy(o1, o2, HotSearchEntry::rank, HotSearchEntry::key)
}
