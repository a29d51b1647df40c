package com.privovio.backend2.customgroup2.service

import com.privovio.backend2.base.model.request.Language
import com.privovio.backend2.customgroup2.service.api.data.CreateCustomGroupResponse
import com.privovio.backend2.customgroup2.service.api.data.CustomGroup
import com.privovio.backend2.customgroup2.service.api.data.DocMarketType
import com.privovio.backend2.customgroup2.service.api.data.MarketType
import com.privovio.backend2.customgroup2.service.api.data.SearchStock
import com.privovio.backend2.customgroup2.service.api.data.UserConfiguration

/**
 * The signed-in member's custom groups, their order, and the target search.
 */
interface CustomGroup2Web {

    /** The member's groups of one kind. */
    suspend fun getCustomGroup(docMarketType: DocMarketType): Result<List<CustomGroup>>

    /** Creates an empty group; answers its new number. */
    suspend fun createCustomGroup(
        docName: String,
        docMarketType: DocMarketType
    ): Result<CreateCustomGroupResponse>

    /** Replaces a group's name and targets. */
    suspend fun updateCustomGroup(customGroup: CustomGroup): Result<Unit>

    suspend fun deleteCustomGroup(id: String): Result<Unit>

    /** The member's group order. */
    suspend fun getUserConfiguration(): Result<UserConfiguration>

    /** Saves [customGroups]' order as the member's group order (their names and targets too). */
    suspend fun updateConfiguration(customGroups: List<CustomGroup>): Result<Unit>

    /** Targets whose code or name matches [queryKey], in the given markets. */
    suspend fun searchStocksByMarketTypes(
        queryKey: String,
        languages: List<Language>,
        marketType: List<MarketType>
    ): Result<List<SearchStock>>
}
