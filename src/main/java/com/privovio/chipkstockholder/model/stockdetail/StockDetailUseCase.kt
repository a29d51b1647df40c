/*
 * Declares the operations a stock detail screen relies on: choosing which stock to show, streaming
 * its detail, realtime quote, trend points, info and display properties as flows, changing
 * position, adding a stock to a custom group, and cancelling running coroutines.
 */
package com.privovio.chipkstockholder.model.stockdetail

import com.privovio.chipkstockholder.view.stockdetail.StockDetailInfo
import com.privovio.cunstomgroup.model.group.CustomGroupData
import kotlinx.coroutines.flow.Flow

interface StockDetailUseCase {
    suspend fun setStockDetailInfo(
        commKey: String,
        commName: String
    )

    fun getStockDetailFlow(param: KeyWithNameParam, initPosition: Int): Flow<StockDetail>

    fun getRealTimeFlow(): Flow<StockDetailRealtime>

    fun getTrendRealTimeFlow(): Flow<List<StockDetailTrendRealtime>>

    fun getStockDetailInfoFlow(): Flow<StockDetailInfo>

    fun getShowPropertiesFow(): Flow<ShowStockProperty>

    suspend fun changePosition(position: Int)

    fun cancelCoroutines()

    /**
     * Reports the outcome of adding the stock to a group as a Boolean.
     */
    suspend fun addStockInGroup(docNo: Int, commKey: String): Boolean

    fun getCacheData(): List<CustomGroupData>
}
