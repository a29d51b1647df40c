/*
 * Defines the custom group operations. Flows carry view state, sort and group data, and suspending
 * calls fetch from the server, edit groups, change the sort and refresh from the cache.
 */
package com.privovio.chipkstockholder.model.customgroup

import com.privovio.chipkstockholder.model.sort.Sort
import com.privovio.cunstomgroup.model.group.CustomGroupData
import kotlinx.coroutines.flow.Flow

interface CustomGroupUseCase {
    /**
     * Failures can arrive as failed Result values inside the flow.
     */
    fun getCustomGroupViewStateFlow(position: Int): Flow<Result<CustomGroupViewState>>
    fun getSortFlow(): Flow<Sort>
    fun getCustomGroupDataFlow(): Flow<Result<List<CustomGroupData>>>
    /**
     * Unlike the flows, this returns a bare list without a Result wrapper, so it carries no
     * failure state.
     */
    fun getCacheData(): List<CustomGroupData>
    suspend fun fetchFromServer(isInit: Boolean)
    suspend fun addStockInGroup(docNo: Int, commKey: String): Boolean
    suspend fun deleteStockInGroup(docNo: Int, commKey: String): Boolean
    suspend fun setSort(sort: Sort)
    suspend fun refreshFromCache()
    fun release()
}
