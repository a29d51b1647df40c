package com.privovio.cunstomgroup.model.search

import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType

/**
 * Stock search.
 */
interface ISearchApi {
    /** Stocks of [marketTypes] whose key or name matches [queryKey], names in [language]. */
    suspend fun search(
        queryKey: String,
        language: Language,
        marketTypes: List<MarketType>
    ): Result<List<SearchResultEntry>>
}
