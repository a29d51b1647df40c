package com.privovio.cunstomgroup.model.search

import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType

/**
 * A stock found by a search.
 */
data class SearchResultEntry(
    val stockId: String,
    val name: String,
    val language: Language,
    val marketType: MarketType
)
