package com.privovio.cunstomgroup.model.search.popular.usecase

import com.privovio.backend2.mobileocean.service.api.getpopularstocks.responsebody.PopularStock
import kotlinx.coroutines.flow.Flow

/**
 * The most searched stocks.
 */
interface PopularSearchUseCase {
    /**
     * Up to [count] popular stocks of [marketType] without those in [excludeCondition]: the cached
     * list first, then a fresh one when the cache has expired.
     */
    fun getPopularStock(count: Int, marketType: Int, excludeCondition: Set<String>): Flow<List<PopularStock>>
}
