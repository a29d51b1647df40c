/*
 * Implements the custom group calls for the signed-in member by putting the authorization taken
 * from setting on each CustomGroup2Service call. Calls that answer a body go through callForBody,
 * while update, delete and saving the order go through callForUnit, each on the dispatcher. The
 * group order is not kept here: updateConfiguration derives it afresh from the order of the list
 * it is given.
 */
package com.privovio.backend2.customgroup2.service

import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.extension.callForUnit
import com.privovio.backend2.base.model.request.Language
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.customgroup2.service.api.data.CreateCustomGroupRequest
import com.privovio.backend2.customgroup2.service.api.data.CreateCustomGroupResponse
import com.privovio.backend2.customgroup2.service.api.data.CustomGroup
import com.privovio.backend2.customgroup2.service.api.data.DocMarketType
import com.privovio.backend2.customgroup2.service.api.data.MarketType
import com.privovio.backend2.customgroup2.service.api.data.SearchStock
import com.privovio.backend2.customgroup2.service.api.data.SearchStocksRequest
import com.privovio.backend2.customgroup2.service.api.data.UserConfiguration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * [CustomGroup2Web] over [CustomGroup2Service], as the member [setting] holds.
 */
class CustomGroup2WebImpl(
    private val setting: Setting,
    private val service: CustomGroup2Service,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CustomGroup2Web {

    override suspend fun getCustomGroup(docMarketType: DocMarketType): Result<List<CustomGroup>> =
        callForBody(dispatcher) {
            // The query uses the Kotlin enum name, not the @SerializedName value; the two are
            // equal for every DocMarketType constant, for example UsaStock gives "UsaStock".
            service.getCustomGroups(setting.authorization(), docMarketType.name)
        }

    override suspend fun createCustomGroup(
        docName: String,
        docMarketType: DocMarketType
    ): Result<CreateCustomGroupResponse> = callForBody(dispatcher) {
        service.createCustomGroup(
            setting.authorization(),
            CreateCustomGroupRequest(docName = docName, docMarketType = docMarketType)
        )
    }

    override suspend fun updateCustomGroup(customGroup: CustomGroup): Result<Unit> =
        callForUnit(dispatcher) {
            // The group's own id fills the path, and the whole group is the body, so its name and
            // its stock list are both replaced.
            service.updateCustomGroup(setting.authorization(), customGroup.id, customGroup)
        }

    override suspend fun deleteCustomGroup(id: String): Result<Unit> = callForUnit(dispatcher) {
        service.deleteCustomGroup(setting.authorization(), id)
    }

    override suspend fun getUserConfiguration(): Result<UserConfiguration> =
        callForBody(dispatcher) { service.getUserConfiguration(setting.authorization()) }

    override suspend fun updateConfiguration(customGroups: List<CustomGroup>): Result<Unit> =
        callForUnit(dispatcher) {
            // Each group id maps to its index in the list: groups "7" then "3" give {"7"=0,
            // "3"=1}. An empty list gives an empty map, and if an id repeats, toMap keeps the
            // later index.
            val orders = customGroups.mapIndexed { index, group -> group.id to index }.toMap()
            service.updateConfiguration(setting.authorization(), UserConfiguration(orders))
        }

    override suspend fun searchStocksByMarketTypes(
        queryKey: String,
        languages: List<Language>,
        marketType: List<MarketType>
    ): Result<List<SearchStock>> = callForBody(dispatcher) {
        // Language.toHeader joins the languages into one header value, and the market list goes
        // into the body as it stands.
        service.searchStocks(
            authorization = setting.authorization(),
            acceptLanguage = Language.toHeader(languages),
            body = SearchStocksRequest(queryKey = queryKey, marketTypes = marketType)
        )
    }
}
