/*
 * Reads link parameters from three carriers: Intent string extras, Uri query parameters and plain
 * string maps. Each carrier uses the same keys, so a link decodes the same way however it arrives.
 * Every value comes in as a string. Numeric values are parsed, and a missing or unparsable value
 * falls back to null for the link type, 0L for the id, an empty string for text, or a default tab.
 * All three carriers resolve tabs through the shared getForumTab and getPickStockTab lookups at
 * the end.
 */
package com.privovio.chipkstockholder.model.intent

import android.content.Intent
import android.net.Uri

internal fun Intent.getLinkType(): LinkType? {
    // getStringExtra yields null when the extra is absent or not stored as a String, so an Int
    // extra also ends as null here; a string such as "3" is parsed and handed to LinkType.valueOf.
    return getStringExtra("linkType")
        ?.toIntOrNull()?.let { value ->
            LinkType.valueOf(value)
        }
}

/**
 * The "tab" key is shared with getPickStockTab, and the caller decides which tab set it means; a
 * non-numeric value like "x" becomes null and resolves to POPULAR in the lookup below.
 */
internal fun Intent.getForumTab(): ForumTab {
    return getStringExtra("tab")?.let {
            value ->
        getForumTab(value.toIntOrNull())
    } ?: ForumTab.POPULAR
}

internal fun Intent.getPickStockTab() : PickStockTab {
    return getStringExtra("tab")?.let {
            value ->
        getPickStockTab(value.toIntOrNull())
    } ?: PickStockTab.ONE
}

/**
 * 0L stands for a missing or unparsable id, so "12a" gives 0L.
 */
internal fun Intent.getArticleId(): Long {
    return getStringExtra("articleId")
        ?.toLongOrNull() ?: 0L
}

internal fun Intent.getTitle(): String {
    return getStringExtra("articleTitle") ?: ""
}

internal fun Intent.getSourceUrl(): String {
    return getStringExtra("sourceUrl") ?: ""
}

internal fun Intent.getCommKey(): String {
    return getStringExtra("commKey") ?: ""
}

internal fun Intent.getDynamicLinkUrl() : String {
    return getStringExtra("url") ?: ""
}

internal fun Intent.getDynamicLinkNeedLoginParameter() : String {
    return getStringExtra("needlogin") ?: ""
}

/**
 * The Uri variants read query parameters with the same keys and defaults as the Intent ones;
 * getQueryParameter returns the decoded value.
 */
internal fun Uri.getLinkType(): LinkType? {
    return getQueryParameter("linkType")?.toIntOrNull()
        ?.let { value ->
            LinkType.valueOf(value)
        }
}

internal fun Uri.getForumTab(): ForumTab {
    return getQueryParameter("tab")?.let { value ->
        getForumTab(value.toIntOrNull())
    } ?: ForumTab.POPULAR
}

internal fun Uri.getPickStockTab(): PickStockTab {
    return getQueryParameter("tab")?.let { value ->
        getPickStockTab(value.toIntOrNull())
    } ?: PickStockTab.ONE
}

internal fun Uri.getArticleId(): Long {
    return getQueryParameter("articleId")?.toLongOrNull() ?: 0L
}

internal fun Uri.getTitle(): String {
    return getQueryParameter("articleTitle") ?: ""
}

internal fun Uri.getSourceUrl(): String {
    return getQueryParameter("sourceUrl") ?: ""
}

internal fun Uri.getDynamicLinkUrl() : String {
    return getQueryParameter("url") ?: ""
}

internal fun Uri.getDynamicLinkNeedLoginParameter() : String {
    return getQueryParameter("needlogin") ?: ""
}

internal fun Uri.getCommKey(): String {
    return getQueryParameter("commKey") ?: ""
}

/**
 * The Map variants apply the same keys and defaults to key/value pairs that are already split.
 */
internal fun Map<String,String>.getLinkType() : LinkType? {
    return get("linkType")?.toIntOrNull()?.let { value ->
        LinkType.valueOf(value)
    }
}

internal fun Map<String,String>.getForumTab() : ForumTab {
    return get("tab")?.let { value ->
        getForumTab(value.toIntOrNull())
    } ?: ForumTab.POPULAR
}

internal fun Map<String,String>.getPickStockTab() : PickStockTab {
    return get("tab")?.let { value ->
        getPickStockTab(value.toIntOrNull())
    } ?: PickStockTab.ONE
}

internal fun Map<String,String>.getArticleId() : Long {
    return get("articleId")?.toLongOrNull() ?: 0L
}

internal fun Map<String,String>.getTitle() : String {
    return get("articleTitle") ?: ""
}

internal fun Map<String,String>.getSourceUrl() : String {
    return get("sourceUrl") ?: ""
}

internal fun Map<String,String>.getCommKey() : String {
    return get("commKey") ?: ""
}

internal fun Map<String,String>.getDynamicLinkUrl() : String {
    return get("url") ?: ""
}

internal fun Map<String,String>.getDynamicLinkNeedLoginParameter() : String {
    return get("needlogin") ?: ""
}

/**
 * Linear search over every ForumTab; null or an unmatched value such as 99 falls through to
 * POPULAR.
 */
internal fun getForumTab(tabValue: Int?): ForumTab {
    ForumTab.values().forEach { tab ->
        if (tabValue == tab.value) {
            return tab
        }
    }
    return ForumTab.POPULAR
}

/**
 * Same lookup for PickStockTab, defaulting to ONE, so a "tab" of 4 opens ONE.
 */
internal fun getPickStockTab(tabValue: Int?): PickStockTab {
    PickStockTab.values().forEach { tab ->
        if (tabValue == tab.value) {
            return tab
        }
    }
    return PickStockTab.ONE
}
