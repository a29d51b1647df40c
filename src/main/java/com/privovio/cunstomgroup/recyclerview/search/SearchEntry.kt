package com.privovio.cunstomgroup.recyclerview.search

import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType

/**
 * Whether a stock of a row is already in one of the member's groups.
 */
enum class Status {
    /** In no group: the add icon is shown. */
    NOT_ADDED,

    /** In a group already. */
    ADDED
}

/**
 * A row of the history or the results.
 */
data class SearchEntry(
    val key: String,
    val name: String,
    val language: Language,
    val marketType: MarketType,
    val status: Status = Status.NOT_ADDED
)
