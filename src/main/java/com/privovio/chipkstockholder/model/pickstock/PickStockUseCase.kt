package com.privovio.chipkstockholder.model.pickstock

import com.privovio.chipkstockholder.model.room.pickstock.PickStockType
import com.privovio.chipkstockholder.model.sort.Sort
import kotlinx.coroutines.flow.Flow

/**
 * 精選股 use case
 */
interface PickStockUseCase {
    /**
     * 取得精選股 本地認為的「目前」即時股票行情監聽
     * @param pickStockType PickStockType
     * @return Flow<List<PickStockDisplay>>
     */
    fun getPickStockRealTimeFlow(pickStockType: PickStockType): Flow<List<PickStockDisplay>>

    /**
     * 訂閱精選股排序
     * @return Flow<Sort>
     */
    fun getSortFlow(): Flow<Sort>

    /**
     * 訂閱分頁切換
     * @return Flow<Switch>
     */
    fun getSwitchFlow(): Flow<Switch>

    /**
     * 切換精選股分頁: 長期/短期
     * @param to Switch.To
     */
    suspend fun switchType(to: Switch.To)

    /**
     * 設定精選股排序
     * @param sort Sort
     */
    suspend fun setSort(sort: Sort)

    /**
     * 釋放所有即時監聽
     */
    fun release()
}
