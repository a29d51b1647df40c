/*
 * Finds and selects TabLayout tabs by tag, compared with equals.
 */
package com.privovio.chipkstockholder.ext

import com.google.android.material.tabs.TabLayout

/**
 * Null when no tab is selected, since the position is then -1.
 */
val TabLayout.selectedTab: TabLayout.Tab?
    get() = getTabAt(selectedTabPosition)


/**
 * Returns true whenever a tab with the tag exists, and calls select only if that tab is not
 * already selected.
 */
fun TabLayout.selectTabByTag(tag: Any): Boolean {
    val theTab = getTabByTag(tag)
    return if (theTab != null) {
        if (theTab.isSelected.not()) {
            theTab.select()
        }
        true
    } else {
        false
    }
}

fun TabLayout.getTabByTag(tag: Any): TabLayout.Tab? {
    return (0 until tabCount)
        .map { getTabAt(it) }
        .firstOrNull { it?.tag == tag }
}
