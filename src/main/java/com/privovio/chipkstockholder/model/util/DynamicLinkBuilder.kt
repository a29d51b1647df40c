package com.privovio.chipkstockholder.model.util

import android.net.Uri

/**
 * Builds a link that opens a page of the companion app (籌碼K線).
 */
interface DynamicLinkBuilder {
    /**
     * @return a builder for the given page; this builder is not changed
     */
    fun setPage(page: String): DynamicLinkBuilder

    fun create(): Uri
}
